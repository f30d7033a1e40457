package org.draratix.birdpopstars;

/** The record the game keeps for particles, flying scores and banners. */
public class Coord {
	public int x, y, dir_x, dir_y, type, status;
	public double time;

	public Coord() {
	}

	public Coord(int x, int y, int dir_x, int dir_y, int type, int status, double time) {
		this.x = x;
		this.y = y;
		this.dir_x = dir_x;
		this.dir_y = dir_y;
		this.type = type;
		this.status = status;
		this.time = time;
	}
}
