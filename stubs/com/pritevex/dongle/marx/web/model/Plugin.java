// Stand-in for the web-activation model: a licensed plug-in and its optional expiration.
package com.pritevex.dongle.marx.web.model;

import java.util.Date;

public class Plugin {

	private final int id;
	private final Date expiration;

	public Plugin(int id, Date expiration) {

		this.id = id;
		this.expiration = expiration;
	}

	public int getId() {

		return id;
	}

	public Date getExpiration() {

		return expiration;
	}
}
