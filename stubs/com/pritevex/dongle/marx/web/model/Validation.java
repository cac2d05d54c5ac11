// Stand-in for the web-activation model: the plug-ins that an activation key licenses.
package com.pritevex.dongle.marx.web.model;

import java.util.List;

public class Validation {

	private final List<Plugin> plugins;

	public Validation(List<Plugin> plugins) {

		this.plugins = plugins;
	}

	public List<Plugin> getPlugins() {

		return plugins;
	}
}
