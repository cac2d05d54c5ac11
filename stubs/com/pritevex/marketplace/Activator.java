// Stand-in for the marketplace bundle: hands out the marketplace client.
package com.pritevex.marketplace;

public class Activator {

	static Marketplace marketplace = new Marketplace();

	public static Marketplace getMarketplace() {

		return marketplace;
	}
}
