/**
 * Holds a sprite's bounding box, draw position and frame, and draws that frame only when drawing
 * is enabled and the whole box lies inside the view rectangle.
 */
class Sprite extends Game
{
  public short right;
  public short left;
  public short bottom;
  public short top;
  public short spriteX;
  public short spriteY;
  public short frame;
  public int delay;
  public boolean visible;
  
  Sprite(short right, short left, short bottom, short top, short spriteX, short spriteY, short frame, int delay)
  {
    this.right = right;
    this.left = left;
    this.bottom = bottom;
    this.top = top;
    this.spriteX = spriteX;
    this.spriteY = spriteY;
    this.frame = frame;
    this.delay = delay;
  }
  
  public void drawIfVisible() {
    if(drawEnabled == false) { //drawing disabled
      return;
    }
    // Any edge outside the view skips the sprite, so partly visible sprites are not drawn; right
    // 130 with viewX 0 and viewWidth 128 returns here.
    if(this.right > this.viewX + this.viewWidth) {
      return;
    }
    if(this.bottom > this.viewY + this.viewHeight) {
      return;
    }
    if(this.left < this.viewX) {
      return;
    }
    if(this.top < this.viewY) {
      return;
    }
    
    // Subtracting the view origin turns world coordinates into screen coordinates.
    Game.drawFrame(false, this.frame, this.spriteX - this.viewX, this.spriteY - this.viewY);
  }
}
