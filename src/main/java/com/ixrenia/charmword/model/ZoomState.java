package com.ixrenia.charmword.model;

import java.util.Observable;

/**
 * Pan and zoom of an ImageZoomView. Pan (0.5, 0.5) with zoom 1 shows the whole image centred;
 * raising panX by 1 moves the image left by the view's width times the zoom (panY likewise with
 * the height). The setters mark the state changed; whoever changes it calls notifyObservers().
 */
public class ZoomState extends Observable {

	private float panX;
	private float panY;
	private float zoom;

	public float getPanX() {
		return panX;
	}

	public void setPanX(float panX) {
		this.panX = panX;
		setChanged();
	}

	public float getPanY() {
		return panY;
	}

	public void setPanY(float panY) {
		this.panY = panY;
		setChanged();
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		setChanged();
	}
}
