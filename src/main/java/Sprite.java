import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    public short   offsetX=0;
    public short   cellWidth=12,cellHeight=6,posX,posY,velocityX,velocityY,targetX,targetY,currentFrame=0,animSpeed,frameCount,stateIndex,hitCount=0;
    public short timer=0,phase=0,counter=0;
    public boolean flipped,active=true;
    Graphics graphics;
    public Image image;
    public short startFrame;
    /**
     * Delegates to init, so a sprite can be reset later without creating a new object.
     */
    public Sprite(int x,int y,boolean f,Image image,int startFrame,int targetX,int targetY,int fr,int animSpeed)
    {
        this.init(x,y,f,image,startFrame,targetX,targetY,fr,animSpeed);
    }
    //Inits the sprite
    public void init(int x,int y,boolean f,Image image,int startFrame,int targetX,int targetY,int fr,int animSpeed){
        // Positions and targets are stored in tenths of a pixel: x = 12 becomes 120. Because they
        // are shorts, inputs above 3276 overflow.
        this.posX=(short)(x*10);
        this.posY=(short)(y*10);
        this.flipped=f;
        this.startFrame=(short)startFrame;
        this.image=image;
        this.targetX=(short)(targetX*10);
        this.targetY=(short)(targetY*10);
        frameCount=(short)fr;
        this.stateIndex=1;
        this.animSpeed=(short)animSpeed;
        velocityX=0;
        velocityY=0;
        currentFrame=(short)startFrame;
    }

  }
