// Stand-in for AndEngine's TexturePacker extension TexturePackLoader: reads a pack's XML from the app's assets.
//
// Format (assets/<base path><xml name>, e.g. assets/gfx/TexturesCommon.xml):
//   <?xml version="1.0" encoding="UTF-8"?>
//   <texture file="TexturesCommon.png">
//       <region id="0" src="arrow_direction.png" x="0" y="0" width="100" height="60"/>
//       <region id="1" src="arrows.png" x="100" y="0" width="200" height="60"/>
//   </texture>
// <texture file> names the sheet image, found under the same base path; it must exist (it is opened, not decoded).
// Each <region> gives the id callers pass to get(id), its position x, y and its size width, height in pixels;
// src (the packed image's name) is optional and, like any other attribute, ignored. A missing XML or image is an IOException,
// and so is malformed XML.
package org.anddev.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.opengl.texture.Texture;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TexturePackLoader {
    private final String mAssetBasePath;

    public TexturePackLoader(final Context pContext, final String pAssetBasePath) {
        mAssetBasePath = pAssetBasePath;
    }

    public TexturePack loadFromAsset(final Context pContext, final String pAssetPath) throws IOException {
        final PackHandler handler = new PackHandler();
        final InputStream in = pContext.getAssets().open(mAssetBasePath + pAssetPath);
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (final SAXException | ParserConfigurationException e) {
            throw new IOException("Bad texture pack " + mAssetBasePath + pAssetPath + ": " + e.getMessage(), e);
        } finally {
            in.close();
        }
        if (handler.mTexture == null) {
            throw new IOException("Texture pack " + mAssetBasePath + pAssetPath + " has no <texture file=...>");
        }
        pContext.getAssets().open(handler.mTexture.getName()).close();
        return new TexturePack(handler.mTexture, handler.mLibrary);
    }

    private class PackHandler extends DefaultHandler {
        Texture mTexture;
        final TexturePackTextureRegionLibrary mLibrary = new TexturePackTextureRegionLibrary();

        @Override
        public void startElement(final String pUri, final String pLocalName, final String pQName,
                final Attributes pAttributes) throws SAXException {
            if (pQName.equals("texture")) {
                mTexture = new Texture(mAssetBasePath + required(pAttributes, "file"));
            } else if (pQName.equals("region")) {
                if (mTexture == null) {
                    throw new SAXException("<region> outside <texture>");
                }
                mLibrary.put(new TexturePackerTextureRegion(mTexture, number(pAttributes, "id"),
                        number(pAttributes, "x"), number(pAttributes, "y"),
                        number(pAttributes, "width"), number(pAttributes, "height")));
            }
        }

        private String required(final Attributes pAttributes, final String pName) throws SAXException {
            final String value = pAttributes.getValue(pName);
            if (value == null) {
                throw new SAXException("missing attribute " + pName);
            }
            return value;
        }

        private int number(final Attributes pAttributes, final String pName) throws SAXException {
            try {
                return Integer.parseInt(required(pAttributes, pName).trim());
            } catch (final NumberFormatException e) {
                throw new SAXException("attribute " + pName + " is not a whole number");
            }
        }
    }
}
