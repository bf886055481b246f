package chart.axis;

import java.awt.Graphics2D;

public class ChartAxisArrowStyle
{
  //箭头的类型常量
  public static final int ARROW1=0,ARROW2=1,ARROW3=2,ARROW4=3, NONE = -1;

  //箭头的大小
  private int arrowSize = 5;

  /**
   * One of the ARROW constants or NONE. Any other value draws nothing, because neither switch has
   * a default.
   */
  private int style;

  /**
   * 绘制各种类型的箭头, 通过指定角度，实现旋转效果
   * @param g Graphics2D
   * @param x int
   * @param y int
   * @param angle double
   */
  public void draw(Graphics2D g, int x, int y, double angle)
  {
    // ARROW3 here uses drawArrow3. The unrotated overload draws the same shape through
    // drawPolygon.
    switch (this.style)
    {
      case NONE:
        break;
      case ARROW1:
        drawArrow1(g, x,y,angle);
        break;
      case ARROW2:
        drawArrow2(g, x,y,angle);
        break;
      case ARROW3:
        drawArrow3(g, x,y,angle);
        break;
      case ARROW4:
        drawArrow4(g, x,y,angle);
        break;
    }
  }

  public ChartAxisArrowStyle(int style)
  {
    this.style = style;
  }

  /**
   * 绘制各种类型的箭头.
   * @param g Graphics2D
   * @param x int
   * @param y int
   */
  public void draw(Graphics2D g, int x, int y)
  {
    switch (this.style)
    {
      case NONE:
        break;
      case ARROW1:
        drawArrow1(g,x,y);
        break;
      case ARROW2:
        drawArrow2(g,x,y);
        break;
      case ARROW3:
        drawPolygon(g,x,y);
        break;
      case ARROW4:
        drawArrow4(g,x,y);
        break;
    }
  }

  /**
   * 绘制三角形箭头, 通过指定角度，实现旋转效果
   * @param g Graphics2D
   * @param x int
   * @param y int
   * @param angle double 旋转角度
   */
  private void drawArrow3(Graphics2D g, int x, int y, double angle)
  {
    // (x, y) is the centre of the base, not the tip. The base is 2 * arrowSize wide, for example
    // x-5..x+5, and the tip is 12 px above it.
    int[] xpoints =
        new int[]
    {
        x - arrowSize,
        x + arrowSize,
        x
    };

    int[] ypoints =
        new int[]
    {
        y,
        y,
        y - 12
    };
    // Rotate about (x, y), draw, then rotate back by the same angle. This returns the caller's
    // transform to how it was; without the second rotate, everything drawn afterwards would stay
    // rotated.
    g.rotate( -angle, x, y);
    g.fillPolygon(xpoints,ypoints,3);
    g.rotate(angle, x, y);
  }

  private void drawPolygon(Graphics2D g, int x, int y)
  {
    int[] xpoints =
        new int[]
    {
        x - arrowSize,
        x + arrowSize,
        x
    };

    int[] ypoints =
        new int[]
    {
        y,
        y,
        y - 12
    };
    g.fillPolygon(xpoints,ypoints,3);
  }

  /**
   * 空心三角箭头
   * @param g Graphics2D
   * @param x int
   * @param y int
   * @param angle double
   */
  public void drawArrow4(Graphics2D g, int x, int y, double angle)
  {
    // Outline only. The tip is 22 px above the base centre, the same as ARROW1.
    int[] xpoints =
        new int[]
    {
        x - arrowSize,
        x + arrowSize,
        x
    };

    int[] ypoints =
        new int[]
    {
        y,
        y,
        y - 22
    };
    g.rotate( -angle, x, y);
    g.drawPolygon(xpoints,ypoints,xpoints.length);
    g.rotate(angle, x, y);
  }

  public void drawArrow4(Graphics2D g, int x, int y)
  {
    int[] xpoints =
        new int[]
    {
        x - arrowSize,
        x + arrowSize,
        x
    };

    int[] ypoints =
        new int[]
    {
        y,
        y,
        y - 22
    };
    g.drawPolygon(xpoints,ypoints,3);
  }

  /**
   * 绘制带凹口的箭头, 通过指定角度，实现旋转效果
   * @param g Graphics2D
   * @param x int
   * @param y int
   * @param angle double
   */
  public void drawArrow2(Graphics2D g, int x, int y, double angle)
  {
    // Four points: left wing, tip, right wing, and the notch at (x, y). The wings are a fixed 8 px
    // to each side. With arrowSize 5, the wings sit 10 px below (x, y) and the tip 10 px above.
    int[] xpoints =
        new int[]
    {
        x - 8,
        x,
        x + 8,
        x
    };

    int[] ypoints =
        new int[]
    {
        y + arrowSize*2,
        y - arrowSize*2,
        y + arrowSize*2,
        y
    };
    g.rotate( -angle, x, y);
    g.fillPolygon(xpoints,ypoints, xpoints.length);
    g.rotate(angle, x, y);
   }

   public void drawArrow2(Graphics2D g, int x, int y)
   {
     g.fillPolygon(new int[]
         {
         x - 8,
         x,
         x + 8,
         x
     },
     new int[]
     {
         y + arrowSize*2,
         y - arrowSize*2,
         y + arrowSize*2,
         y
     }, 4);
   }


  /**
   * 绘制箭头, 通过指定角度，实现旋转效果
   * @param g Graphics2D
   * @param x int
   * @param y int
   * @param angle double
   */
  public void drawArrow1(Graphics2D g, int x, int y,double angle)
  {
    // A filled triangle with a 22 px tip, which is longer than ARROW3's 12 px.
    int[] xpoints =
        new int[]
    {
        x - arrowSize,
        x + arrowSize,
        x
    };

    int[] ypoints =
        new int[]
    {
        y,
        y,
        y - 22
    };
    g.rotate( -angle, x, y);
    g.fillPolygon(xpoints, ypoints, 3);
    g.rotate(angle, x, y);
  }

  public void drawArrow1(Graphics2D g, int x, int y)
  {
    int[] xpoints =
        new int[]
    {
        x - arrowSize,
        x + arrowSize,
        x
    };

    int[] ypoints =
        new int[]
    {
        y,
        y,
        y - 22
    };
    g.fillPolygon(xpoints,ypoints,3);
  }
}
