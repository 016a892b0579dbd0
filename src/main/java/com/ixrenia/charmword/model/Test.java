/*
 * Minimal record with an id marked as primary key and a name.
 */
package com.ixrenia.charmword.model;

import com.ixrenia.charmword.annotation.Primarykey;

public class Test {

	@Primarykey
	public int id;
	public String name;
}
