/*
 * Lets catalog content record and report the provider that created it.
 */
package com.esri.mo2.src.cat;

public interface ProviderContent {
	void setProvider(ContentProvider provider);

	ContentProvider getProvider();
}
