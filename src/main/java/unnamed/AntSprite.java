package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One ant or item on the path. The animation tables are static, so all instances share them, and
 * the first initialize loads them.
 */
public final class AntSprite {
	
	private static Image[][] normalAnim, rollAnim;
	public static Image[][] itemAnim;
	
	public static Image[] itemImages;
	private Image[] explodeFrames;
					
	/** set while the ant does not move forward: it waits to be pushed on, or slides back */
	public boolean onPath;
	
	private double speedX, speedY;
	/** current position and position of the next path point */
	public double x, y, nextX, nextY;
	
	public double velX, velY;
	
	public boolean active;	
	/** current path index, -1 when not on any path */
	public int pathIndex;
	
	public int antType;
	public int state;
	/** left out when runs are queued to explode */
	public boolean skipMatch;
	/** explosion animation's frame counter */
	private int explodeFrame;
	
	private int rollFrame;
	public boolean rolling;

	/** is the effect animation playing */
	public boolean effectPlaying;
	/** set when the effect animation has finished */
	public boolean effectDone;
	/** current frame of the effect animation */
	private int effectFrame;
	/** frames of the effect animation */
	private Image[] effectFrames;
	public int deathTimer;
	public int waitTimer;
	
	/** image of the current item state */
	public Image currentImage;
	public boolean slidingBack;
	/** set when the explosion animation has finished */
	public boolean explodeDone;
	
	private boolean shakeUp;
	
	private Image[] normalFrames;
	private Image[] rollFrames;

	
	/**
	 * Resets the per-ant state, loads any missing images, then calls setType(-1). That picks a
	 * random type for LevelScreen.currentLevel, so the level must be set before this call.
	 */
	public final void initialize() {
		active = true;
		state = 0;
		x = y = nextX = nextY = 0;
		velX = velY = speedX = speedY = 0;
		pathIndex = -1;
		effectFrame = 0;
		onPath = true;
		
		shakeUp = true;
		skipMatch = false;
		explodeDone = false;
		explodeFrame = 0;
		rollFrame = 0;
		deathTimer = 0;
		waitTimer = 0;

		// Create array of explode Images 
		if(explodeFrames == null) {
			explodeFrames = new Image[4];
			try {
				for(int i = 0; i < explodeFrames.length; i++) {
					explodeFrames[i] = Image.createImage("/Effect/Explore"+i+".png");				
				}
			} catch (Exception e) {
				System.out.println("Load imgEffect fail!!!!!!!!!!!");
			}			
		}
		
		// All three static tables are rebuilt if any one of them is still null.
		if (normalAnim == null || rollAnim ==null || itemAnim ==null) {
			try {
				normalAnim = new Image[6][];
				rollAnim = new Image[6][];
				itemImages = new Image[5];					 
				for(int i = 0; i < itemImages.length ; i++) {
					itemImages[i] = Image.createImage("/item/"+i+".png");
				}
				int j;
				normalAnim[0] = new Image[1];
				rollAnim[0] = new Image[5];
				for(j=normalAnim[0].length-1; j >= 0; j--) {
					normalAnim[0][j] = Image.createImage("/Ant/"+0+"/Normal"+j+".png");
				}
				for(j=rollAnim[0].length-1; j >= 0; j--) {
					rollAnim[0][j] = Image.createImage("/Ant/"+0+"/Roll"+j+".png");
				}
				normalAnim[1] = new Image[1];
				rollAnim[1] = new Image[5];
				for(j=normalAnim[1].length-1; j >= 0; j--) {
					normalAnim[1][j] = Image.createImage("/Ant/"+1+"/Normal"+j+".png");
				}
				for(j=rollAnim[1].length-1; j >= 0; j--) {
					rollAnim[1][j] = Image.createImage("/Ant/"+1+"/Roll"+j+".png");
				}
				
				normalAnim[2] = new Image[1];
				rollAnim[2] = new Image[5];
				for(j=normalAnim[2].length-1; j >= 0; j--) {
					normalAnim[2][j] = Image.createImage("/Ant/"+2+"/Normal"+j+".png");
				}
				for(j=rollAnim[2].length-1; j >= 0; j--) {
					rollAnim[2][j] = Image.createImage("/Ant/"+2+"/Roll"+j+".png");
				}
				
				normalAnim[3] = new Image[1];
				rollAnim[3] = new Image[5];
				for(j=normalAnim[3].length-1; j >= 0; j--) {
					normalAnim[3][j] = Image.createImage("/Ant/"+3+"/Normal"+j+".png");
				}
				for(j=rollAnim[3].length-1; j >= 0; j--) 
				{
					rollAnim[3][j] = Image.createImage("/Ant/"+3+"/Roll"+j+".png");
				}
				
				normalAnim[4] = new Image[1];	
				rollAnim[4] = new Image[5];
				for(j=normalAnim[4].length-1; j >= 0; j--)
				{
					normalAnim[4][j] = Image.createImage("/Ant/"+4+"/Normal"+j+".png");
				}
				for(j=rollAnim[4].length-1; j >= 0; j--)
				{
					rollAnim[4][j] = Image.createImage("/Ant/"+4+"/Roll"+j+".png");
				}
				
				normalAnim[5] = new Image[1];
				rollAnim[5] = new Image[5];
				for(j=normalAnim[5].length-1; j >= 0; j--) {
					normalAnim[5][j] = Image.createImage("/Ant/"+5+"/Normal"+j+".png");
				}
				for(j=rollAnim[5].length-1; j >= 0; j--) {
					rollAnim[5][j] = Image.createImage("/Ant/"+5+"/Roll"+j+".png");
				}			
				// Slots 0 and 3 stay null, so readers of itemAnim must check for null before
				// indexing.
				itemAnim = new Image[5][];
				itemAnim[0] = null;
				itemAnim[1] = new Image[3];
				for(int i =0; i<3; i++) {
					// "/item/"+2+i joins as strings, so i = 1 loads "/item/21.png", not
					// "/item/3.png".
					itemAnim[1][i] = Image.createImage("/item/"+2+i+".png");
				}
				itemAnim[2] = new Image[3];
				for(int i =0; i<3; i++) {
					itemAnim[2][i] = Image.createImage("/item/"+2+i+".png");
				}
				itemAnim[3] = null;
				itemAnim[4] = new Image[6];
				for(int i =0; i<6; i++) {
					itemAnim[4][i] = Image.createImage("/item/"+4+i+".png");
				}
			} catch(IOException io) {
				System.out.println(io);
				io.printStackTrace();
			}
		}
		setType(-1);
	}

	/**
	 * A type from 0 to 5 is used as given. Any other value picks a random entry from
	 * GameData.levelAntTypes for the current level, so those entries must also lie in 0..5. Resets the
	 * item state to 0.
	 */
	public final void setType(int type) {
		if(type >= 0 && type <= 5) {
			antType = type;
		} else {
			int[] antTypes = GameData.levelAntTypes[LevelScreen.currentLevel];
			antType = antTypes[GameData.random.nextInt(antTypes.length)];
		}
		normalFrames = normalAnim[antType];
		rollFrames   = rollAnim[antType];
		state = 0;
		currentImage = itemImages[state];
	}
	
	/**
	 * The type must be 0..4 to index itemImages. antType becomes -1, so setType must run before
	 * antType is used as an index again.
	 */
	public final void setState(int type) {
		state = type;
		this.currentImage = itemImages[state];
		antType = -1;
	}
	
	public final void setEffectFrames(Image[] items) {
		effectFrames = items;
	}
	
	/**
	 * A null path or an out-of-range index is ignored. At the last point the next position equals
	 * the current one, and checkEnd runs.
	 */
	public final void setPathPosition(int idx, PhysicsBody[] path) {
		if(idx < 0 || path == null || idx >= path.length) {
			return;
		}
		pathIndex = idx;
		x = path[pathIndex].x;
		y = path[pathIndex].y;
		velX = path[pathIndex].dirX;
		velY = path[pathIndex].dirY;
		int nextIdx = pathIndex + 1;		
		if (nextIdx >= path.length) {
			nextX = x;
			nextY = y;
			LevelScreen.board.checkEnd();
		} else {
			nextX = path[nextIdx].x;
			nextY = path[nextIdx].y;
		}
	}

	/** Moves to the given path point while on the path; otherwise puts the ant back on the path. */
	public final void setPathPositionBack(int idx, PhysicsBody[] paths) {		
		// When the ant is off the path, this only sets onPath again and clears slidingBack. Otherwise it
		// reads paths[idx + 1], so idx must be below paths.length - 1.
		if (!onPath || idx < 0 || idx >=paths.length) {
			onPath = true;
			slidingBack = false;
			return;
		}
		if (idx >= 0 && idx < paths.length) {
			pathIndex = idx;
			x = paths[pathIndex].x;
			y = paths[pathIndex].y;
			velX = paths[pathIndex].dirX;
			velY = paths[pathIndex].dirY;
			int nextIdx = idx + 1;
			nextX = paths[nextIdx].x;
			nextY = paths[nextIdx].y;
		}
	}
	// Draw ant.
	public final void draw(Graphics graphics) {		
		// Any item state above 0 shows the item image instead of the ant.
		if(state > 0) {
			graphics.drawImage(currentImage, (int)x + Board.cameraX, (int)y + Board.cameraY, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			graphics.drawImage(normalFrames[0],(int)x + Board.cameraX, (int)y + Board.cameraY, Graphics.HCENTER | Graphics.VCENTER);
		}		
		if (effectPlaying && effectFrames != null) {
			graphics.drawImage(effectFrames[effectFrame], (int)x + Board.cameraX, (int)y + Board.cameraY, Graphics.HCENTER | Graphics.VCENTER);
			// Moves to the next frame only on every fifth board frame. For example, 3 effect
			// frames last about 15 board frames.
			effectFrame = (LevelScreen.board.frameCounter % 5 == 0) ? ++effectFrame :effectFrame;
			
			// State 4 shakes the board by 2 pixels, alternating up and down on each call. After an
			// even number of calls the offset is back where it started.
			if(state == 4) {
				if(shakeUp) {
					LevelScreen.board.offsetY -=2;
					shakeUp = false;
				} else {
					LevelScreen.board.offsetY +=2;
					shakeUp = true;
				}
			}
			if (effectFrame > effectFrames.length -1) {
				effectFrame = 0;
				effectPlaying = false;
				effectDone = true;
			}
		}
	}
	
	public final void drawRoll(Graphics graphics) {
		graphics.drawImage(rollFrames[rollFrame], (int)x + Board.cameraX, (int)y + Board.cameraY, Graphics.HCENTER | Graphics.VCENTER);
		// Draws one frame per call, and rolling clears after the last of the 5 frames.
		if(++rollFrame >= rollFrames.length) {
			rollFrame = 0;
			rolling = false;
		}
	}
	/** esplode **/
	public final void drawExplode(Graphics graphics) {
		if(explodeFrame != -1) {
			graphics.drawImage(explodeFrames[explodeFrame], (int)x + Board.cameraX, (int)y + Board.cameraY, Graphics.HCENTER | Graphics.VCENTER);
		}
		// explodeDone is set after the last frame is drawn. The counter goes back to 0, so further
		// calls replay the explosion.
		if(++explodeFrame >= explodeFrames.length) {
			explodeFrame = 0;
			explodeDone = true;
		}
	}
	
	/** Draws the item image or the first normal frame, without effects. */
	public final void drawIdle(Graphics graphics) {
		if(state > 0) {
			graphics.drawImage(currentImage, (int)x + Board.cameraX, (int)y + Board.cameraY, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			graphics.drawImage(normalFrames[0], (int)x + Board.cameraX, (int)y + Board.cameraY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}	 
}
