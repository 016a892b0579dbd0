/* Stand-in for the Baidu map SDK's MapStatusUpdate: the new status to set (not the real SDK). */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus mapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}
}
