/*
 * Stores a rectangle's bounds in the fields inherited from TitleBar and paints it as a white fill
 * with a black outline.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// White rectangle with a black border
public final class RectPanel extends TitleBar {


	
		  public final void setBounds(int startX, int startY, int w, int h)
		  {
			  
		    System.out.println("in init of mbb ------------------");
		    System.out.println("startX="+startX);
		    System.out.println("startY="+startY);
		    System.out.println("w="+w);
		    System.out.println("h="+h);
		    
		    super.x = startX;
		    super.y = startY;
		    
		    // One less than requested because drawRect spans width + 1 pixels: w = 100 gives width
		    // 99, and the outline covers x to x + 99, exactly 100 pixels.
		    super.width =  w -1;
		    super.height = h -1;
		    
		    super.innerX = super.x;
		    super.innerRight = super.x + super.width;
		    super.innerTop = super.y;
		    super.innerBottom = super.y + super.height;

		    super.innerWidth = super.innerRight - super.innerX + 1;
		    super.innerHeight = super.innerBottom - super.innerTop + 1 ;
		  }


	 /**
	  * Drawing uses the bounds stored by setBounds.
	  */
	 public final void paint(Graphics g, int x, int y, int col)
	{
	 
		 System.out.println(" **************** in mbb ");
	   
	    g.setColor(0xffffff);
	    g.fillRect(this.x, this.y, this.width, this.height );

	    g.setColor(0x00);
	    g.drawRect(this.x, this.y, this.width, this.height );
	    
	}

	public final String getTitle()
	{
		return title;
	}
	
	public final void setTitle(String title)
	{
		this.title=title;
	}

}
