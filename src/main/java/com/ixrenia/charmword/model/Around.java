/*
 * Plain data holder for another user's position, identity, current word, review count and address
 * text.
 */
package com.ixrenia.charmword.model;

public class Around {
	public int userId;
	public double latitude;
	public double longitude;
	public int wordType;
	public int reviewCount;
	public String userAvatar;
	public String userName;
	public String currentWord;
	public String explain;
	public String address;
}
