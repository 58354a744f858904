/*
 * Gathers an APK's signing certificates from its JAR signature and compares two such sets.
 * collectCertificates reads each checked entry in full so that JarFile can verify it, then
 * requires every entry to carry the same certificates. isSignaturesSame compares the results as
 * sets.
 */
package com.zenlavia.pp.util;

import android.content.pm.Signature;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Certificates of an APK signed with the JAR scheme (jarsigner), and their comparison.
 */
public class PackageVerifier {

	/**
	 * The certificates that sign every entry (only AndroidManifest.xml with manifestOnly); null
	 * when an entry is unsigned, entries disagree, or the file can't be read.
	 */
	public static Signature[] collectCertificates(String apkPath, boolean manifestOnly) {
		Certificate[] certs = null;
		try {
			JarFile jar = new JarFile(apkPath);
			try {
				byte[] buffer = new byte[8192];
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					JarEntry entry = e.nextElement();
					String name = entry.getName();
					// Directories carry no data, and META-INF holds the signature files
					// themselves, which are not signed entries.
					if (entry.isDirectory() || name.startsWith("META-INF/")
							|| (manifestOnly && !name.equals("AndroidManifest.xml"))) {
						continue;
					}
					// The certificates are known only once the entry has been read to its end.
					InputStream in = jar.getInputStream(entry);
					while (in.read(buffer) > 0) {
					}
					in.close();
					Certificate[] entryCerts = entry.getCertificates();
					// Sets make the comparison ignore order: an entry signed by B and A matches
					// one signed by A and B.
					if (entryCerts == null || (certs != null
							&& !new HashSet<Certificate>(Arrays.asList(certs)).equals(new HashSet<Certificate>(Arrays.asList(entryCerts))))) {
						return null;
					}
					certs = entryCerts;
				}
			} finally {
				jar.close();
			}
			if (certs == null) {
				// No entry was checked, for example with manifestOnly on an APK that has no
				// manifest entry.
				return null;
			}
			Signature[] signatures = new Signature[certs.length];
			for (int i = 0; i < certs.length; i++) {
				signatures[i] = new Signature(certs[i].getEncoded());
			}
			return signatures;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isSignaturesSame(Signature[] host, Signature[] plug) {
		// A null on either side is a mismatch, and duplicates count once, so {A, A} equals {A}.
		return host != null && plug != null
				&& new HashSet<Signature>(Arrays.asList(host)).equals(new HashSet<Signature>(Arrays.asList(plug)));
	}
}
