// Stand-in for AndEngine GLES1's TiledTextureRegion: a region cut into columns x rows equal tiles; it holds the current tile.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends BaseTextureRegion {
    private final int mTileColumns;
    private final int mTileRows;
    private int mCurrentTileColumn;
    private int mCurrentTileRow;

    public TiledTextureRegion(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY,
            final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
        super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
    }

    public int getTileCount() {
        return mTileColumns * mTileRows;
    }

    public int getTileWidth() {
        return mWidth / mTileColumns;
    }

    public int getTileHeight() {
        return mHeight / mTileRows;
    }

    /** Tiles are numbered row by row: index = row * columns + column. */
    public int getCurrentTileIndex() {
        return mCurrentTileRow * mTileColumns + mCurrentTileColumn;
    }

    public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
        mCurrentTileColumn = pTileColumn;
        mCurrentTileRow = pTileRow;
    }

    public void setCurrentTileIndex(final int pTileIndex) {
        mCurrentTileColumn = pTileIndex % mTileColumns;
        mCurrentTileRow = pTileIndex / mTileColumns;
    }

    /** Steps to the next tile, back to the first after the last. */
    public void nextTile() {
        setCurrentTileIndex((getCurrentTileIndex() + 1) % getTileCount());
    }

    /** An independent region on the same texture, starting at the same tile. */
    @Override
    public TiledTextureRegion deepCopy() {
        final TiledTextureRegion copy = new TiledTextureRegion(mTexture, mTexturePositionX, mTexturePositionY, mWidth,
                mHeight, mTileColumns, mTileRows);
        copy.mCurrentTileColumn = mCurrentTileColumn;
        copy.mCurrentTileRow = mCurrentTileRow;
        return copy;
    }
}
