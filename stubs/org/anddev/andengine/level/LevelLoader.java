// Stand-in for AndEngine GLES1's LevelLoader: SAX-parses a level XML asset and calls the loader registered per element.
package org.anddev.andengine.level;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** Loaders registered during the parse apply to the elements that follow; elements with no loader are logged. */
public class LevelLoader {

    public interface IEntityLoader {
        void onLoadEntity(String pEntityName, Attributes pAttributes);
    }

    private String mAssetBasePath = "";
    private final HashMap<String, IEntityLoader> mEntityLoaders = new HashMap<String, IEntityLoader>();

    public LevelLoader() {
    }

    public void setAssetBasePath(final String pAssetBasePath) {
        this.mAssetBasePath = pAssetBasePath;
    }

    public void registerEntityLoader(final String pEntityName, final IEntityLoader pEntityLoader) {
        this.mEntityLoaders.put(pEntityName, pEntityLoader);
    }

    protected void onBeforeLoadLevel() {
    }

    protected void onAfterLoadLevel() {
    }

    public void loadLevelFromAsset(final Context pContext, final String pAssetPath) throws IOException {
        final InputStream in = pContext.getAssets().open(this.mAssetBasePath + pAssetPath);
        this.onBeforeLoadLevel();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(final String pUri, final String pLocalName, final String pQualifiedName,
                        final Attributes pAttributes) {
                    final String entityName = pLocalName == null || pLocalName.isEmpty() ? pQualifiedName : pLocalName;
                    final IEntityLoader entityLoader = LevelLoader.this.mEntityLoaders.get(entityName);
                    if (entityLoader != null) {
                        entityLoader.onLoadEntity(entityName, pAttributes);
                    } else {
                        // This stub only logs an element that has no loader, unlike AndEngine,
                        // which throws IllegalArgumentException for an unexpected tag when no
                        // default loader is set.
                        Log.d("AndEngine", "LevelLoader: no loader for element '" + entityName + "'");
                    }
                }
            });
        } catch (final SAXException | ParserConfigurationException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
        this.onAfterLoadLevel();
    }
}
