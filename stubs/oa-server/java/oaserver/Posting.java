/*
 * Stand-in for the OA server: sent documents (/services/sfile) and reports (/services/cfile), on the
 * flow of Flow.java.
 */
package oaserver;

public class Posting {
}
