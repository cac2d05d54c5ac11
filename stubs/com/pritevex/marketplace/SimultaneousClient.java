// Stand-in for the marketplace's session channel, in one process: a client that starts using a plug-in
// tells the listeners of its account's client of a session holding OSHI and pluginId.
package com.pritevex.marketplace;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.openchrom.auth.IUserAccount;
import net.openchrom.auth.id.OperatingSystemHardwareInformation;

import org.json.JSONObject;

public class SimultaneousClient {

	public interface Listener {

		void call(Object... args);
	}

	private static final Map<IUserAccount, SimultaneousClient> clients = new ConcurrentHashMap<>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public static SimultaneousClient getInstance(IUserAccount userAccount) {

		return clients.computeIfAbsent(userAccount, account -> new SimultaneousClient());
	}

	public void start() {
	}

	public void registerEvent(Listener listener) {

		listeners.add(listener);
	}

	public void connect() {
	}

	public void startUsingPlugin(int pluginId) {

		deliver(new JSONObject().put("OSHI", OperatingSystemHardwareInformation.getHash()).put("pluginId", pluginId));
	}

	void deliver(JSONObject session) {

		listeners.forEach(listener -> listener.call(session));
	}
}
