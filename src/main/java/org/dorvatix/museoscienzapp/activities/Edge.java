package org.dorvatix.museoscienzapp.activities;

/**
 * Directed edge to target with a non-negative weight.
 */
public class Edge {

	public final Vertex target;
	public final double weight;

	public Edge(Vertex target, double weight) {
		this.target = target;
		this.weight = weight;
	}
}
