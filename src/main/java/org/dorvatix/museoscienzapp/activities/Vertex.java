package org.dorvatix.museoscienzapp.activities;

/**
 * Graph node for Dijkstra; name is the room id as text.
 */
public class Vertex implements Comparable<Vertex> {

	public final String name;
	public Edge[] adjacencies = new Edge[0];
	public double minDistance = Double.POSITIVE_INFINITY;
	public Vertex previous;

	public Vertex(String name) {
		this.name = name;
	}

	@Override
	public int compareTo(Vertex other) {
		return Double.compare(minDistance, other.minDistance);
	}
}
