/*
 * Base named folder that remembers its provider, starting from CatalogModel.fallbackProvider until
 * setProvider is called; its description is its name.
 */
package com.esri.mo2.src.cat;

import com.esri.mo2.src.sys.BaseFolder;
import com.esri.mo2.src.sys.Connection;

abstract class ProviderFolder extends BaseFolder implements ProviderContent {
    private String name;
    private ContentProvider provider = CatalogModel.fallbackProvider;

    /**
     * Returns a new b connection on each call.
     */
    public Connection createConnection() {
        return new b();
    }

    public void setProvider(ContentProvider provider) {
        this.provider = provider;
    }

    public ContentProvider getProvider() {
        return this.provider;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.getName();
    }
}
