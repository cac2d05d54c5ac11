// Stand-in for the MARX CRYPTO-BOX device: the properties file named by the system property cryptobox.device
// describes it (unset or unreadable: none attached); keys in the README.
package com.pritevex.dongle.marx.api;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

public class CryptoBox {

	private static Properties device = new Properties();

	public static void startup() {

		device = new Properties();
		String file = System.getProperty("cryptobox.device");
		if (file != null) {
			try (var input = new FileInputStream(file)) {
				device.load(input);
			} catch (IOException e) {
				device.clear();
			}
		}
	}

	public static int getNumberDevices() {

		return device.isEmpty() ? 0 : 1;
	}

	public static int getDeveloperID() {

		return Integer.decode(device.getProperty("developerID", "0"));
	}

	public static String getSerialNumber() {

		return device.getProperty("serialNumber", "");
	}

	public static int getNumberPartitions() {

		return getPartitions().length;
	}

	public static int getPartitionNumber(int index) {

		return getPartitions()[index - 1];
	}

	public static void open(int partition) {
	}

	public static void userLogin(String password) {
	}

	public static Date getExpirationDate(int partition, int field, int offset) {

		String expiration = device.getProperty("expiration." + partition);
		return expiration == null ? null : java.sql.Date.valueOf(expiration.trim());
	}

	public static void logout() {
	}

	public static void close() {
	}

	private static int[] getPartitions() {

		return Arrays.stream(device.getProperty("partitions", "").split(",")).map(String::trim).filter(p -> !p.isEmpty()).mapToInt(Integer::parseInt).toArray();
	}
}
