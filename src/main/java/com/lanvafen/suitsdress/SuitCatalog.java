/*
 * Static catalog data read by the gallery screens: thumbnail drawable ids, matching image
 * addresses and the page title.
 */
package com.lanvafen.suitsdress;

public class SuitCatalog {

	/**
	 * Order defines the position used throughout: ImageAdapter indexes this array by flow position
	 * and stores that position, so reordering entries changes which suit a saved position points
	 * to.
	 */
	public static int[] thumbIds = {
		R.drawable.thumb1,
		R.drawable.thumb2,
		R.drawable.thumb3,
		R.drawable.thumb4,
		R.drawable.thumb5,
		R.drawable.thumb6,
		R.drawable.thumb7,
		R.drawable.thumb8,
		R.drawable.thumb9,
		R.drawable.thumb10,
		R.drawable.thumb11,
		R.drawable.thumb12,
		R.drawable.thumb13,
		R.drawable.thumb14,
		R.drawable.thumb15,
		R.drawable.thumb16,
		R.drawable.thumb17,
		R.drawable.thumb18,
		R.drawable.thumb19,
		R.drawable.thumb20
	};
	
	/**
	 * Twenty entries numbered 1 to 20, in the same order as thumbIds, so index i pairs with
	 * thumb(i+1).
	 */
	public static String[] thumbUrls = {
		"http://adservice.example/rma_man_suits/1.png",
		"http://adservice.example/rma_man_suits/2.png",
		"http://adservice.example/rma_man_suits/3.png",
		"http://adservice.example/rma_man_suits/4.png",
		"http://adservice.example/rma_man_suits/5.png",
		"http://adservice.example/rma_man_suits/6.png",
		"http://adservice.example/rma_man_suits/7.png",
		"http://adservice.example/rma_man_suits/8.png",
		"http://adservice.example/rma_man_suits/9.png",
		"http://adservice.example/rma_man_suits/10.png",
		"http://adservice.example/rma_man_suits/11.png",
		"http://adservice.example/rma_man_suits/12.png",
		"http://adservice.example/rma_man_suits/13.png",
		"http://adservice.example/rma_man_suits/14.png",
		"http://adservice.example/rma_man_suits/15.png",
		"http://adservice.example/rma_man_suits/16.png",
		"http://adservice.example/rma_man_suits/17.png",
		"http://adservice.example/rma_man_suits/18.png",
		"http://adservice.example/rma_man_suits/19.png",
		"http://adservice.example/rma_man_suits/20.png"
	};
	/**
	 * Set as the header text in SecondPage.
	 */
	public static String title="Men Suits";
}
