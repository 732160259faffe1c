package com.quareto.backgroundsystem;

/**
 * Width and height of one background thumbnail, as the server reports them.
 */
public class GridItem
{
	private int width;
	private int height;

	public GridItem(int width, int height)
	{
		this.width=width;
		this.height=height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
