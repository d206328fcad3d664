package unnamed;

import engine.ui.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero extends GameCanvas
{
    public byte actionFrames = 0;
    // 边角图（drawCorners 中 corner == 1 时使用）
    private Image activeFrame;
    // 边角图（drawCorners 中 corner == 0 时使用）
    private Image goodsSelectImage;
    // 图标格子中的图片
    private Image cornerImage;
    // 数字
    private Image digitFont;
    // 数字补零后的长度
    public byte colMax = 4;

    /**
     * 绘制滚动箭头区域。
     **/
    public final void drawScrollArrows(Graphics g, int x, int y)
    {
        // The arrow sheet holds two 13-pixel frames side by side; shifting the image by -13 inside
        // a 13x15 clip selects the second frame. Mode 1 swaps which arrow, left or right, shows
        // which frame.
        if (GameState.arrowMode != 1)
        {
            g.setClip(5 + x, 184 + y, 13, 15);
            g.drawImage(GameState.arrowSheet, 5 + x, 184 + y, 0);
            g.setClip(159 + x, 184 + y, 13, 15);
            g.drawImage(GameState.arrowSheet, 159 + x - 13, 184 + y, 0);
            // Clip is reset so later drawing is not confined to the last arrow.
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        }
        else
        {
            g.setClip(5 + x, 184 + y, 13, 15);
            g.drawImage(GameState.arrowSheet, 5 + x - 13, 184 + y, 0);
            g.setClip(159 + x, 184 + y, 13, 15);
            g.drawImage(GameState.arrowSheet, 159 + x, 184 + y, 0);
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        }
    }

    /**
     * 绘制边框。
     **/
    public final void drawBorder(Graphics g, int x, int y, int width, int height)
    {
        // Three nested bevelled rectangles, each inset so the earlier colour shows as an outer
        // ring: 2 pixels, then 1 more.
        this.drawBevelRect(g, x, y, width, height, 9137226, 2, true);
        this.drawBevelRect(g, x + 2, y + 2, width - 4, height - 4, 8211000, 2, true);
        this.drawBevelRect(g, x + 3, y + 3, width - 6, height - 6, 14538429, 2, true);
    }

    /**
     * 绘制页面边角。
     * corner 为 1 或 0 时分别使用不同的边角图，其余值不绘制。
     **/
    public final void drawCorners(Graphics g, int x, int y, int width, int height, int corner)
    {
        // Clears any clip left by earlier drawing so all four corners show.
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        if (corner == 1)
        {
            g.drawImage(this.activeFrame, x, y, 0);
            // The transform argument mirrors or rotates the same corner image for the other
            // corners; the 3 and 6 offsets match the corner image size these layouts assume.
            GameState.drawRegion(this.activeFrame, g, 0, 0, this.activeFrame.getWidth(), this.activeFrame.getHeight(), 3, x, y
                                 + this.activeFrame.getWidth() - 3, 0);
            GameState.drawRegion(this.activeFrame, g, 0, 0, this.activeFrame.getWidth(), this.activeFrame.getHeight(), 4, x, y, 0);
            GameState.drawRegion(this.activeFrame, g, 0, 0, this.activeFrame.getWidth(), this.activeFrame.getHeight(), 5, x
                                 + this.activeFrame.getWidth() - 3, y, 0);
        }
        else if (corner == 0)
        {
            g.drawImage(this.goodsSelectImage, x, y, 0);
            GameState.drawRegion(this.goodsSelectImage, g, 0, 0, this.goodsSelectImage.getWidth(),
                                 this.goodsSelectImage.getHeight(), 1, x, height + y - 6, 0);
            GameState.drawRegion(this.goodsSelectImage, g, 0, 0, this.goodsSelectImage.getWidth(),
                                 this.goodsSelectImage.getHeight(), 5, width + x - 6, y, 0);
            GameState.drawRegion(this.goodsSelectImage, g, 0, 0, this.goodsSelectImage.getWidth(),
                                 this.goodsSelectImage.getHeight(), 3, x + width - 6, y + height - 6, 0);
        }
    }

    /**
     * Draws a fixed 75x88 icon panel with five 16x16 slots and a small hooked bar; all offsets are
     * relative to x and y.
     */
    public final void drawIcon(Graphics g, int x, int y)
    {
        this.drawBevelRect(g, x, y, 18, 17, 7688761, 0, false);
        this.drawBevelRect(g, x + 17, y, 58, 88, 7688761, 0, true);
        g.drawImage(this.cornerImage, x + 24, y + 27, 0);
        g.drawImage(this.cornerImage, x + 56, y + 27, 0);
        g.drawImage(this.cornerImage, x + 24, y + 58, 0);
        g.drawImage(this.cornerImage, x + 56, y + 58, 0);
        this.drawBevelRect(g, x + 21, y + 8, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 21, y + 39, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 53, y + 39, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 21, y + 70, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 53, y + 70, 16, 16, 11376491, 1, true);
        this.drawBevelRect(g, x + 44, y + 14, 20, 6, 3742472, 0, true);
        this.drawBevelRect(g, x + 59, y + 20, 5, 7, 3742472, 0, true);
        g.setColor(8873796);
        g.drawLine(x + 44, y + 19, x + 58, y + 19);
        g.drawLine(x + 58, y + 20, x + 58, y + 29);
    }

    /**
     * 绘制矩形。
     * 
     * int x
     * int y
     * int width
     * int height
     * int color
     * int shape
     *          0 直角
     *          1 切去 1 像素的圆角
     *          2 切去 2 像素的圆角
     * boolean fill 是否填充
     **/
    public final void drawBevelRect(Graphics g, int x, int y, int width, int height, int color, int shape, boolean fill)
    {
        Object unusedRef = null;
        // 条件成立时不绘制
        if (Game.verifyChecksumB())
        {
            return;
        }
        g.setColor(color);
        if (shape == 0)
        {
            if (!fill)
            {
                g.drawRect(x, y, width, height);
            }
            else
            {
                g.fillRect(x, y, width, height);
            }
        }
        else if (shape == 1)
        {
            if (!fill)
            {
                // Two overlapping rectangles, one 1 pixel shorter and one 1 pixel narrower, leave
                // the four corner pixels empty.
                g.drawRect(x, y + 1, width, height - 2);
                g.drawRect(x + 1, y, width - 2, height);
            }
            else
            {
                g.fillRect(x, y + 1, width, height - 2);
                g.fillRect(x + 1, y, width - 2, height);
            }
        }
        else if (shape == 2)
        {
            if (!fill)
            {
                // Three overlapping rectangles leave a 2-pixel stepped cut at each corner; width
                // and height should be at least 4.
                g.drawRect(x, y + 2, width, height - 4);
                g.drawRect(x + 1, y + 1, width - 2, height - 2);
                g.drawRect(x + 2, y, width - 4, height);
            }
            else
            {
                g.fillRect(x, y + 2, width, height - 4);
                g.fillRect(x + 1, y + 1, width - 2, height - 2);
                g.fillRect(x + 2, y, width - 4, height);
            }
        }
    }

    /**
     * 进度条。
     * x, y, width, height
     * mode == 0, 3: 显示 "当前值/最大值"（mode 3 补零到 3 位，其余 4 位）
     * mode == 2: 只显示当前值
     * mode == 1: 显示 "当前值/最大值"，无外框
     * max, value, 进度条最大值,进度条当前值
     **/
    public final void drawProgressBar(Graphics g, int x, int y, int width, int height, int borderColor, int bgColor,
                                      int nameColor, int valueColor, int max, int value, int mode)
    {
        // colMax is kept in a field, so every call resets it before padding.
        if (mode == 3)
        {
            this.colMax = 3;
        }
        else
        {
            this.colMax = 4;
        }
        // Mode 1 gets a plain rectangle in nameColor instead of the bordered frame.
        if (mode == 0 || mode == 3 || mode == 2)
        {
            this.drawBevelRect(g, x, y, width, height, borderColor, 1, true);
            this.drawBevelRect(g, x + 1, y + 1, width - 2, height - 2, bgColor, 0, true);
        }
        else if (mode == 1)
        {
            this.drawBevelRect(g, x, y, width, height, nameColor, 0, true);
        }
        // 做坐标运算（千分比计算）
        g.setClip(x, y, width * (value * 1000 / max) / 1000, height);
        // Modes 0 and 2 draw the filled part with its own bevelled border; modes 1 and 3 fill flat
        // in valueColor.
        if (mode == 0 || mode == 2)
        {
            this.drawBevelRect(g, x, y, width, height, nameColor, 1, true);
            this.drawBevelRect(g, x + 1, y + 1, width - 2, height - 2, valueColor, 0, true);
        }
        else
        {
            this.drawBevelRect(g, x, y, width, height, valueColor, 0, true);
        }
        String valueText = String.valueOf(value);
        String maxText = String.valueOf(max);
        if (mode != 2)
        {
            // 当前值
            int length = valueText.length();
            // Only pads; a value longer than colMax digits is drawn in full and runs past the
            // centred area.
            for (int i = 0; i < this.colMax - length; i++)
            {
                valueText = new StringBuffer().append("0").append(valueText).toString();
            }
            // 最大值
            length = maxText.length();
            for (int i = 0; i < this.colMax - length; i++)
            {
                maxText = new StringBuffer().append("0").append(maxText).toString();
            }
            // 拼起来
            valueText = new StringBuffer().append(valueText).append("/").append(maxText).toString();
            // 整个区域，除去具体内容，剩余的空白，把空白分配给左右两边
            int startX = x + (width - 5 * (this.colMax * 2 + 1)) / 2;
            for (int index = 0; index < valueText.length(); index++)
            {
                g.setClip(startX + index * 5, y + 1, 3, 7);
                // With both halves padded to colMax digits the text has 2*colMax+1 characters, so
                // the middle index is always the slash, for example index 4 of "0037/0100".
                if (index == valueText.length() / 2)
                {
                    if (mode == 0)
                    {
                        // 画斜线
                        g.drawImage(this.digitFont, startX + index * 5 - 30, y + 2, 0);
                    }
                    else
                    {
                        g.drawImage(this.digitFont, startX + index * 5 - 30, y + 1, 0);
                    }
                }
                else if (mode == 0)
                {
                    // 画数字（图片上每个数字依次出现）
                    g.drawImage(this.digitFont, startX + index * 5 - Integer.parseInt(valueText.substring(index, index + 1)) * 3, y + 2, 0);
                }
                else
                {
                    g.drawImage(this.digitFont, startX + index * 5 - Integer.parseInt(valueText.substring(index, index + 1)) * 3, y + 1, 0);
                }
            }
        }
        else
        {
            int length = valueText.length();
            for (int i = 0; i < this.colMax - length; i++)
            {
                valueText = new StringBuffer().append("0").append(valueText).toString();
            }
            // Mode 2 centres on the actual text length instead of a fixed slot count.
            int startX = x + (width - 5 * valueText.length()) / 2;
            for (int index = 0; index < valueText.length(); index++)
            {
                g.setClip(startX + index * 5, y + 1, 3, 7);
                // Mode 2 always draws at y+2, like mode 0.
                g.drawImage(this.digitFont, startX + index * 5 - Integer.parseInt(valueText.substring(index, index + 1)) * 3, y + 2, 0);
            }
        }
        // Restores the full-screen clip that the fill and glyph clips narrowed.
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }
}
