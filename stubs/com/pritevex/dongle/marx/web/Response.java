// Stand-in for the web-activation response: decrypts (AES) and parses an activation key; one that doesn't licenses nothing.
package com.pritevex.dongle.marx.web;

import com.pritevex.dongle.marx.web.model.Plugin;
import com.pritevex.dongle.marx.web.model.Validation;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {

	public static Validation GetValidation(byte[] encryptedData, SecretKey secretKey) {

		var plugins = new ArrayList<Plugin>();
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			var json = new JSONObject(new String(cipher.doFinal(encryptedData), StandardCharsets.UTF_8));
			var entries = json.getJSONArray("plugins");
			for (int i = 0; i < entries.length(); i++) {
				var plugin = entries.getJSONObject(i);
				String expiration = plugin.optString("expiration", null);
				plugins.add(new Plugin(plugin.getInt("id"), expiration == null ? null : java.sql.Date.valueOf(expiration)));
			}
		} catch (GeneralSecurityException | JSONException | IllegalArgumentException e) {
			return new Validation(List.of());
		}
		return new Validation(plugins);
	}
}
