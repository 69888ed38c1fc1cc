package org.dorvatix.museoscienzapp.activities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Shortest routes over Vertex/Edge graphs.
 */
public class Dijkstra {

	/**
	 * Returns the vertices of a shortest route from..to, both included ([from] when they are the
	 * same vertex), or an empty list when to cannot be reached. The vertices must be fresh (not
	 * used by an earlier call).
	 */
	public static List<Vertex> calculate(Vertex from, Vertex to) {
		from.minDistance = 0;
		PriorityQueue<Vertex> queue = new PriorityQueue<Vertex>();
		queue.add(from);
		while (!queue.isEmpty()) {
			Vertex u = queue.poll();
			if (u == to)
				break;
			for (Edge e : u.adjacencies) {
				double distance = u.minDistance + e.weight;
				if (distance < e.target.minDistance) {
					// Re-inserted rather than updated in place, since the queue orders on insertion.
					queue.remove(e.target);
					e.target.minDistance = distance;
					e.target.previous = u;
					queue.add(e.target);
				}
			}
		}
		List<Vertex> path = new ArrayList<Vertex>();
		if (to.minDistance == Double.POSITIVE_INFINITY)
			return path;
		for (Vertex v = to; v != null; v = v.previous)
			path.add(v);
		Collections.reverse(path);
		return path;
	}
}
