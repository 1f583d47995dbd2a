package com.quarador.android.widget;

/**
 * 新手指引文本.
 * 
 */
public class LGuiderText
{

    /**
     * One line of guide text together with its measured size. Every field starts at null or 0 and
     * is stored exactly as given, with no range or null checks.
     */
    private String text = null; // 文本
    private float size = 0; // 文本大小
    /**
     * The width, height and baseline are set separately from the text. If the text changes, these
     * values are not updated.
     */
    private float width = 0; // 文本宽度
    private float height = 0; // 文本高度
    private float baseline = 0; // 文本基线
    /**
     * A color of 0 means the color was never set.
     */
    private int color = 0; // 文本颜色

    /**
     * 获取文本.
     * 
     * @return
     *        文本
     */
    public String getText()
    {
        return text;
    }

    /**
     * 设置文本.
     * 
     * @param text
     *            文本
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * 获取文本大小.
     * 
     * @return size
     *            文本大小
     */
    public float getSize()
    {
        return size;
    }

    /**
     * 设置文本大小.
     * 
     * @param size
     *            文本大小
     */
    public void setSize(float size)
    {
        this.size = size;
    }

    /**
     * 获取文本宽度.
     * 
     * @return width
     *            文本宽度
     */
    public float getWidth()
    {
        return width;
    }

    /**
     * 设置文本宽度.
     * 
     * @param width
     *            文本宽度
     */
    public void setWidth(float width)
    {
        this.width = width;
    }

    /**
     * 获取文本高度.
     * 
     * @return height
     *            文本高度
     */
    public float getHeight()
    {
        return height;
    }

    /**
     * 设置文本高度.
     * 
     * @param height
     *            文本高度
     */
    public void setHeight(float height)
    {
        this.height = height;
    }

    /**
     * Returns the baseline stored by setBaseline, or 0 if it was never set.
     */
    public float getBaseline()
    {
        return baseline;
    }

    /**
     * Stored as given, with no check against the height.
     */
    public void setBaseline(float baseline)
    {
        this.baseline = baseline;
    }

    /**
     * 获取文本颜色.
     * 
     * @return color
     *            文本颜色
     */
    public int getColor()
    {
        return color;
    }

    /**
     * 设置文本颜色.
     * 
     * @param color
     *            文本颜色
     */
    public void setColor(int color)
    {
        this.color = color;
    }

}
