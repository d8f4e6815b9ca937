/*
 * Groups one Flight with the PointDescription of its origin and of its destination; print writes
 * the flight first, then the origin, then the destination.
 */
package com.melvotor.android.modelresponse;

public class FlightData{

    PointDescription destination;
    Flight flight;
    PointDescription origin;

    public Flight getFlight() {
        return flight;
    }

    public PointDescription getOrigin() {
        return origin;
    }

    public PointDescription getDestination() {
        return destination;
    }

    public void setFlight(Flight flight) {
        this.flight = flight;
    }

    public void setOrigin(PointDescription origin) {
        this.origin = origin;
    }

    public void setDestination(PointDescription destination) {
        this.destination = destination;
    }

    /**
     * All three fields must be non-null before calling, since each one's print is invoked directly
     * and a null one throws NullPointerException partway through the output.
     */
    public void print()
    {
        System.out.println("FlightData:");
        flight.print();
        System.out.println("\norigin:");
        origin.print();
        System.out.println("\ndestination:");
        destination.print();
    }
}
