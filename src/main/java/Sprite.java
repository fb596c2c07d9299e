/*
 * Base sprite state: position and size in tenths of a pixel, velocity, animation and jump
 * counters, health and a life flag. The constructor only forwards to init, so an existing sprite
 * can be reset with new values.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    /**
     * init does not reset the jump counters or rising, so a reused sprite keeps their previous
     * values.
     */
    public short   jumpTick=0;
    public short   jumpTicks=12,riseTicks=6,posX,posY,velocityX,velocityY,width,height,currentFrame=0,deathDelay,health,stateIndex,jumpFrames=0;
    public short jumpFrame=0,runFrames=0,climbFrames=0;
    public boolean alive,rising=true;
    Graphics graphics;
    public Image image;
    public short startFrame;
    public Sprite(int x,int y,boolean alive,Image image,int startFrame,int width,int height,int health,int deathDelay)
    {
        this.init(x,y,alive,image,startFrame,width,height,health,deathDelay);
    }
    //Inits the sprite
    public void init(int x,int y,boolean alive,Image image,int startFrame,int width,int height,int health,int deathDelay){
        // Positions and sizes are stored in tenths of a pixel: x = 12 becomes 120. Because they
        // are shorts, inputs above 3276 overflow.
        this.posX=(short)(x*10);
        this.posY=(short)(y*10);
        this.alive=alive;
        this.startFrame=(short)startFrame;
        this.image=image;
        this.width=(short)(width*10);
        this.height=(short)(height*10);
        this.health=(short)health;
        // stateIndex restarts at 1 on every init.
        this.stateIndex=1;
        this.deathDelay=(short)deathDelay;
        velocityX=0;
        velocityY=0;
        currentFrame=(short)startFrame;
    }

  }
