/*
 * Stand-in for the OA server: received documents (/services/rfile), on the flow of Flow.java.
 */
package oaserver;

public class Receiving {
}
