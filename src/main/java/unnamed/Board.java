/*
 * Runs one level: loadLevel picks the track points, images, ant count and shooter pose for
 * LevelScreen.currentLevel, update advances everything once per frame, and render draws the
 * result. start must be called before the others, because loadLevel releases board and render and
 * update use it without a null check. In each frame, update spawns ants at the track start,
 * resolves special and matched ants, flies the thrown ant and inserts it on contact, checks for a
 * win or loss, and finally reads one key. The static cameraX/cameraY that update writes are what
 * render clips to. unload drops the images and the hero so that the next loadLevel rebuilds them.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board
{
	/**
	 * Scroll of the whole scene in pixels. The key handling keeps offsetX between -80 and 0 and
	 * lowers offsetY to -60, and scrolls only when the screen is narrower or shorter than 320.
	 */
	public int offsetX, offsetY;
	/**
	 * Copied from the offsets at the start of every update and read by render for the clip and the
	 * finish marker. Being static, they are shared by every Board.
	 */
	public static int cameraX, cameraY;
	
	private Image backPlayImage;
	private Image streetImage;
	private Image finishImage;
	
	private LevelScreen game;
	/**
	 * Set by checkEnd once the last ant reaches the track end. While it is true, update skips
	 * spawning, the hero update and throwing, every key except 18 returns early, and render shows
	 * the sad bear.
	 */
	public boolean waiting;
	public Rider board;

	/**
	 * Ants still to be fed onto the track; each spawn lowers it by one. Together with an empty
	 * chain it triggers the level clear.
	 */
	public int unitsLeft;

	/**
	 * Latch for the spawn check in update. It stays false until the first ant is seen sitting on
	 * the start point.
	 */
	private boolean hitSeen;
	public Bear hero;
	/**
	 * Ant in flight after pickUp, or null when nothing is thrown; a new throw can only start while
	 * it is null.
	 */
	private AntSprite dragged;
	public boolean shooting;
	public int itemCountdown, frameCounter;
	/**
	 * rotationSpeed is degrees per aim frame, so the 36 frames 0..35 cover 360 degrees. shootSpeed
	 * is the step the thrown ant takes next frame.
	 */
	private int rotationSpeed = 10, shootSpeed = 15;
	public boolean hitFinish;
	public int spawnRate;
	/**
	 * Set when a state 1 ant resolves; it stops further spawning until loadLevel clears it.
	 */
	public boolean frozen;
	public int scrollStep;
	private boolean cleared;
	/**
	 * ccount counts frames since the board emptied. checkCount/checkCountRight hold the group size
	 * left and right of the last tracked marked ant; they persist because the explodeDone branch
	 * reuses them to rebuild the range.
	 */
	private int ccount, checkCount, checkCountRight;
	/**
	 * Counts checkEnd calls after the last ant reached the track end, giving 15 calls of grace
	 * before the level is lost.
	 */
	private int pathCheck;
	
	private Image leavesImage;

	public Board(LevelScreen game)
	{
		this.game = game;
		// Stay -1 until loadLevel resets them to 0.
		checkCount = -1;
		checkCountRight = -1;
	}

	/**
	 * Creates the track object once and reuses it on later starts; loadLevel then releases and
	 * refills it.
	 */
	public void start()
	{
		waiting = false;
		if(board == null)
		{
			board = new Rider();
		}
		loadLevel();
	}
	
	/**
	 * Resets all per-level state, then builds the track. It can be called again for a new level
	 * without start, as long as board already exists.
	 */
	public void loadLevel()
	{
		ccount = 0;
		pathCheck = 0;
		scrollStep = 5;
		frozen = false;
		cleared = false;
		checkCountRight = 0;
		checkCount = 0;
		hitFinish = false;
		spawnRate = 3;
		frameCounter = 0;
		hitSeen = false;
		waiting = false;
		shooting = false;
		// Per-level tables are indexed from 0, so level 1 reads antCounts[0].
		unitsLeft = GameData.antCounts[LevelScreen.currentLevel - 1];
		
		try
		{
			// Images load only when null, so they carry over between levels until unload clears
			// them. For the street image, level 3 loads Street2; any level at or past maxLevel
			// reuses the image for maxLevel - 1.
			if(streetImage == null)
			{
				if(LevelScreen.currentLevel < LevelScreen.maxLevel) streetImage = Image.createImage("/Map/Street" + (LevelScreen.currentLevel - 1) + ".png");
				else streetImage = Image.createImage("/Map/Street" + (LevelScreen.maxLevel - 1) + ".png");
			}
			
			// Integer division groups the levels: levels 1 to 7 use backPlay0, 8 to 14 use
			// backPlay1, and 15 to 21 use backPlay2.
			if(backPlayImage == null) backPlayImage = Image.createImage("/Map/backPlay" + ((LevelScreen.currentLevel - 1) / 7) + ".png");
			
			if(leavesImage == null) leavesImage = Image.createImage( "/leaves.png" );
			if(finishImage == null) finishImage = Image.createImage("/Map/finish.png");
		}
		catch(IOException ex)
		{
			// A failed load prints the error and skips the remaining loads in the block, leaving
			// those images null.
			System.out.println("Load image background error:" + ex.toString());
		}
		
		// Clears the previous level's chain before new segments are set up.
		board.release();
		double multiplier = GameData.speedFactors[LevelScreen.currentLevel];
		int points[][] = null;
		int level = LevelScreen.currentLevel;
		// Levels 1 to 4 use inline tables and levels 5 to 21 take theirs from GlyphPaths. Each row
		// is an {x, y} point in travel order: the first is the spawn point update compares against
		// segments[0], and the last is the end checkEnd tests.
		if(level == 1)
		{
				points = new int[][] 
				{ 
					{ 319 , 198 } , 
					{ 308 , 194 } , 
					{ 296 , 191 } , 
					{ 284 , 190 } , 
					{ 274 , 195 } , 
					{ 264 , 204 } , 
					{ 256 , 213 } , 
					{ 249 , 221 } , 
					{ 242 , 230 } , 
					{ 235 , 238 } , 
					{ 226 , 245 } , 
					{ 214 , 251 } , 
					{ 204 , 255 } , 
					{ 192 , 257 } , 
					{ 179 , 259 } , 
					{ 168 , 260 } , 
					{ 156 , 259 } , 
					{ 144 , 257 } , 
					{ 132 , 256 } , 
					{ 119 , 252 } , 
					{ 108 , 246 } , 
					{ 99, 241 } , 
					{ 89, 235 } , 
					{ 80, 229 } , 
					{ 72, 222 } , 
					{ 65, 214 } , 
					{ 59, 206 } , 
					{ 55, 198 } , 
					{ 51, 189 } , 
					{ 47, 180 } , 
					{ 46, 170 } , 
					{ 44, 160 } , 
					{ 45, 149 } , 
					{ 47, 138 } , 
					{ 50, 128 } , 
					{ 54, 118 } , 
					{ 59, 108 } , 
					{ 65, 100 } , 
					{ 71, 92 } , 
					{ 79, 84 } , 
					{ 88, 78 } , 
					{ 98, 72 } , 
					{ 110, 68 } , 
					{ 121, 66 } , 
					{ 132, 64 } , 
					{ 145, 63 } , 
					{ 158, 64 } , 
					{ 170, 66 } , 
					{ 185, 70 } , 
					{ 196, 74 } , 
					{ 206, 81 } , 
					{ 210, 90 } , 
					{ 208, 100 } , 
					{ 197, 104 } , 
					{ 186, 101 } , 
					{ 174, 96 } , 
					{ 161, 94 } , 
					{ 148, 92 } , 
					{ 134, 93 } , 
					{ 120, 95 } , 
					{ 109, 101 } , 
					{ 101, 109 } , 
					{ 94, 119 } , 
					{ 92, 130 } , 
					{ 91, 140 } , 
					{ 95, 150 } , 
					{ 102, 160 } , 
					{ 111, 170 } , 
					{ 123, 177 } , 
					{ 135, 183 } , 
					{ 146, 187 } , 
					{ 158, 188 } , 
					{ 170, 185 } , 
					{ 181, 179 } , 
					{ 190, 170 } , 
					{ 199, 160 }
				};
			
		} else if(level == 2)
		{
			points = new int[][] 
				{
					{ 256 , 38} , 
					{ 255 , 52} , 
					{ 252 , 62} , 
					{ 247 , 70} , 
					{ 238 , 78} , 
					{ 227 , 80} , 
					{ 216 , 81} , 
					{ 205 , 78} , 
					{ 194 , 75} , 
					{ 183 , 72} , 
					{ 172 , 71} , 
					{ 160 , 70} , 
					{ 148 , 69} , 
					{ 134 , 70} , 
					{ 120 , 71} , 
					{ 107 , 72} , 
					{ 95 , 76} , 
					{ 84 , 79} , 
					{ 74 , 85} , 
					{ 65 , 93} , 
					{ 57 , 102} , 
					{ 51 , 112} , 
					{ 46 , 122} , 
					{ 42 , 132} , 
					{ 40 , 142} , 
					{ 39 , 154} , 
					{ 38 , 166} , 
					{ 37 , 178} , 
					{ 38 , 191} , 
					{ 41 , 202} , 
					{ 45, 214} , 
					{ 49, 222} , 
					{ 54, 230} , 
					{ 61, 237} , 
					{ 74, 248} , 
					{ 86, 253} , 
					{ 96, 257} , 
					{ 110, 260} , 
					{ 126, 262} , 
					{ 138, 263} , 
					{ 151, 262} , 
					{ 165, 261} , 
					{ 178, 260} , 
					{ 191, 259} , 
					{ 203, 256} , 
					{ 216, 252} , 
					{ 226, 249} , 
					{ 237, 244} , 
					{ 246, 237} , 
					{ 254, 228} , 
					{ 259, 218} , 
					{ 261, 208} , 
					{ 262, 197} , 
					{ 261, 185} , 
					{ 259, 174} , 
					{ 256, 164} , 
					{ 253, 155} , 
					{ 249, 145} , 
					{ 243, 136} , 
					{ 235, 128} , 
					{ 228, 121} , 
					{ 219, 114} , 
					{ 208, 109} , 
					{ 196, 104} ,
					{ 183, 101} , 
					{ 172, 98} , 
					{ 159, 97} , 
					{ 146, 96} , 
					{ 134, 97} , 
					{ 122, 99} , 
					{ 110, 102} , 
					{ 100, 108} , 
					{ 91, 116} , 
					{ 85, 125} , 
					{ 80, 135} , 
					{ 76, 146} , 
					{ 75, 159} , 
					{ 77, 173} , 
					{ 81, 184} , 
					{ 86, 194} , 
					{ 92, 202} , 
					{ 98, 210} , 
					{ 107, 218} , 
					{ 116, 224} , 
					{ 128, 230} , 
					{ 140, 233} , 
					{ 152, 235} , 
					{ 165, 234} , 
					{ 178, 233} , 
					{ 190, 230} , 
					{ 201, 224} , 
					{ 209, 216} , 
					{ 215, 207} , 
					{ 218, 197} , 
					{ 219, 186} , 
					{ 218, 176} , 
					{ 216, 166} , 
					{ 213, 157} , 
					{ 209, 147} , 
					{ 203, 138} , 
					{ 194, 132} , 
					{ 184, 126} , 
					{ 172, 122} , 
					{ 160, 120} , 
					{ 148, 119} , 
					{ 137, 120} , 
					{ 125, 123} , 
					{ 115, 132} , 
					{ 110, 142} , 
					{ 109, 154} , 
					{ 111, 166 }
				};   
			
		} else if(level == 3)
		{
			points = new int[][] 
					{
					{ 319 , 204} , 
					{ 308 , 210} , 
					{ 297 , 214} , 
					{ 288 , 218} , 
					{ 278 , 222} , 
					{ 268 , 226} , 
					{ 258 , 229} , 
					{ 246 , 231} , 
					{ 235 , 233} , 
					{ 224 , 236} , 
					{ 212 , 238} , 
					{ 201 , 239} , 
					{ 189 , 240} , 
					{ 178 , 241} , 
					{ 166 , 242} , 
					{ 154 , 243} , 
					{ 142 , 242} , 
					{ 130 , 240} , 
					{ 118 , 238} , 
					{ 106 , 236} , 
					{ 95 , 233} , 
					{ 85, 228} , 
					{ 75, 223} , 
					{ 66, 217} , 
					{ 56, 210} , 
					{ 48, 203} , 
					{ 40, 194} , 
					{ 34, 186} , 
					{ 29, 177} , 
					{ 26, 167} , 
					{ 27, 156} , 
					{ 30, 146} , 
					{ 38, 138} , 
					{ 49, 136} , 
					{ 60, 138} , 
					{ 70, 143} , 
					{ 75, 154} , 
					{ 80, 164} , 
					{ 84, 174} , 
					{ 90, 183} , 
					{ 96, 190} , 
					{ 102, 197} , 
					{ 111, 204} , 
					{ 120, 209} , 
					{ 132, 213} , 
					{ 144, 215} , 
					{ 159, 217} , 
					{ 174, 216} , 
					{ 187, 215} , 
					{ 200, 212} , 
					{ 213, 210} , 
					{ 224, 206} , 
					{ 236, 202} , 
					{ 246, 195} , 
					{ 255, 188} , 
					{ 263, 180} , 
					{ 270, 170} , 
					{ 273, 159} , 
					{ 275, 149} , 
					{ 276, 138} , 
					{ 275, 128} , 
					{ 273, 118} , 
					{ 270, 108} , 
					{ 263, 100} , 
					{ 254, 93} , 
					{ 244, 86} , 
					{ 232, 82} , 
					{ 220, 83} , 
					{ 206, 84} , 
					{ 192, 86} , 
					{ 178, 88} , 
					{ 165, 91} , 
					{ 153, 95} , 
					{ 141, 98} , 
					{ 129, 100} ,
					{ 116, 103} , 
					{ 101, 105} 
				}; 
			
		} else if(level == 4)
		{
			points = new int[][] 
			{
				{ 0 , 210} , 
				{ 17 , 211} , 
				{ 33 , 206} , 
				{ 43 , 196} , 
				{ 52 , 187} , 
				{ 61 , 178} , 
				{ 70 , 169} , 
				{ 79 , 160} , 
				{ 88 , 150} , 
				{ 98 , 141} , 
				{ 107 , 132} , 
				{ 116 , 124} , 
				{ 124 , 115} , 
				{ 134 , 105} , 
				{ 143 , 96} , 
				{ 152 , 88} , 
				{ 159 , 80} , 
				{ 167, 72} , 
				{ 178, 68} , 
				{ 187, 74} , 
				{ 196, 84} , 
				{ 203, 92} , 
				{ 212, 102} , 
				{ 222, 111} , 
				{ 230, 119} , 
				{ 239, 128} , 
				{ 249, 138} , 
				{ 259, 148} , 
				{ 267, 157} , 
				{ 277, 167} , 
				{ 286, 176} , 
				{ 294, 184} , 
				{ 306, 196} , 
				{ 305, 209} , 
				{ 292, 211} , 
				{ 282, 204} , 
				{ 274, 195} , 
				{ 265, 186} , 
				{ 256, 177} , 
				{ 247, 168} , 
				{ 238, 159} , 
				{ 230, 150} , 
				{ 221, 142} , 
				{ 212, 134} , 
				{ 203, 124} , 
				{ 194, 115} , 
				{ 186, 107} , 
				{ 172, 102} , 
				{ 162, 112} , 
				{ 154, 121} , 
				{ 145, 128} , 
				{ 137, 136} , 
				{ 128, 144} , 
				{ 118, 154} , 
				{ 108, 163} , 
				{ 99, 172} , 
				{ 89, 182} , 
				{ 80, 190} , 
				{ 69, 199} , 
				{ 62, 208} , 
				{ 53, 215} , 
				{ 45, 229} , 
				{ 58, 237} , 
				{ 72, 236} , 
				{ 89, 237} , 
				{ 103, 236} , 
				{ 120, 235} , 
				{ 135, 236} , 
				{ 148, 235} , 
				{ 162, 236} , 
				{ 176, 235} , 
				{ 190, 236} , 
				{ 203, 235} , 
				{ 216, 236} , 
				{ 230, 235} , 
				{ 245, 234} , 
				{ 261, 235} , 
				{ 266, 220} , 
				{ 258, 208} , 
				{ 248, 200} , 
				{ 234, 196} , 
				{ 219, 197} , 
				{ 204, 196} , 
				{ 190, 197} , 
				{ 175, 198} , 
				{ 162, 197} , 
				{ 147, 198 }
			};
			
		}else if(level == 5){
			points = GlyphPaths.getGlyphPath1();
		}
		else if(level == 6){
			points = GlyphPaths.getGlyphPath2();
		}
		else if(level == 7){
			points = GlyphPaths.getGlyphPath3();
		}
		else if(level == 8){
			points = GlyphPaths.getGlyphPath4();
		}
		else if(level == 9){
			points = GlyphPaths.getGlyphPath5();
		}
		else if(level == 10){
			points = GlyphPaths.getGlyphPath6();
		}
		else if(level == 11){
			points = GlyphPaths.getGlyphPath7();
		}
		else if(level == 12){
			points = GlyphPaths.getGlyphPath8();
		}
		else if(level == 13){
			points = GlyphPaths.getGlyphPath9();
		}
		else if(level == 14){
			points = GlyphPaths.getGlyphPath10();
		}
		else if(level == 15){
			points = GlyphPaths.getGlyphPath11();
		}
		else if(level == 16){
			points = GlyphPaths.getGlyphPath12();
		}
		else if(level == 17){
			points = GlyphPaths.getGlyphPath13();
		}
		else if(level == 18){
			points = GlyphPaths.getGlyphPath14();
		}
		else if(level == 19){
			points = GlyphPaths.getGlyphPath15();
		}
		else if(level == 20){
			points = GlyphPaths.getGlyphPath16();
		}
		else if(level == 21){
			points = GlyphPaths.getGlyphPath17();
		}
		
		// The points and the level's speed factor become the segment array. setup hands it to the
		// track together with the value 3.
		PhysicsBody[] segmentMap = PhysicsBody.createBodies(points, multiplier);
		board.setup(segmentMap, 3);

		// The hero is created once and then reused across levels; initialize resets it. unload
		// nulls it so that a fresh one is built.
		if(hero == null)
		{
			hero = new Bear();
		}
		
		hero.initialize();

		// Position and starting aim frame come from per-level tables. updateSlots is called after
		// changing frame, the same as in the key handling.
		hero.offsetX = GameData.bearPositions[LevelScreen.currentLevel - 1][0];
		hero.offsetY = GameData.bearPositions[LevelScreen.currentLevel - 1][1];
		hero.frame = GameData.bearFrames[LevelScreen.currentLevel - 1][1];
		hero.updateSlots();
	}
	
	/**
	 * Starts a throw from the hero's first slot. It is ignored while waiting or before the track
	 * path finishes, and only one ant can be in flight; speed restarts at 15 and the hero is
	 * hidden until the throw ends.
	 */
	public void pickUp()
	{
		if(waiting || !board.path.finished) return;
		shooting = false;
		if(dragged == null)
		{
			shootSpeed = 15;
			dragged = hero.slotA;
			hero.isHidden = true;
		}
	}
	
	public void addScore(int score)
	{
		// A group of 3 scores 10, 4 scores 20 and 5 scores 40; any other size scores ten per ant,
		// so 6 gives 60.
		switch(score)
		{
			case 3:
				game.levelScore+=10;
		    break;
		
			case 4:
				game.levelScore+=20;
			break;
			
			case 5:
				game.levelScore+=40;
			break;
			
			default:
				game.levelScore+=score*10;
		    break;
		}
	}
	
	public void update()
	{
		cameraX = offsetX;
		cameraY = offsetY;
		
		if (this.board != null) {
			if (this.board.path != null) {
				// Cycles the path effect frame 0, 1, 2, 0, and so on each update.
				ExplosionEffect explosion = this.board.path;
				
				if (explosion.frameIndex < 2) {
					explosion.frameIndex++;
				} else {
					explosion.frameIndex = 0;
				}
			}
		}
		
		// Nothing on the track moves, spawns or can be thrown until the path effect reports
		// finished.
		if(board.path.finished)
		{
			// While neither the hero nor the board waits, the chain advances and may spawn;
			// otherwise checkEnd counts toward a loss.
			if(!hero.isWaiting && !waiting)
			{
				board.update();
				
				// With no ants left or the chain frozen, the empty branch skips spawning.
				if (unitsLeft <= 0 || frozen) {
				} else {
					if (board.nodes.size() <= 0)
					{
						AntSprite addAnt = new AntSprite();
						addAnt.initialize();
						
						board.addNode(addAnt, waiting);
						--unitsLeft;
					} else {
						// nodes.first() is the newest ant, the one nearest the start. Once its
						// pathIndex passes 0 it has left the first segment, so there is room for
						// the next ant.
						AntSprite lastBall = (AntSprite) board.nodes.first();

						if (lastBall.pathIndex > 0) {
							AntSprite addAnt = new AntSprite();
							addAnt.initialize();
							
							board.addNode(addAnt, waiting);
							--unitsLeft;
						} else {
							PhysicsBody node = board.segments[lastBall.pathIndex];
							
							boolean addNext = false;
							
							// True when the ant is within 9 pixels of segments[0] on both axes. An
							// ant at (312,200) against the level 1 start (319,198) gives dx 7 and
							// dy 2, so it is true.
							addNext = (lastBall.pathIndex == 0 && ((lastBall.x - 9) <= node.x) 
								&& (node.x <= (lastBall.x + 9)) 
								&& ((lastBall.y - 9) <= node.y) 
								&& (node.y <= (lastBall.y + 9)));
								
							// The first time an ant sits on the start point, the latch is set.
							// After that, a new ant is added whenever the newest one is on segment
							// 0 but already more than 9 pixels from the start point.
							if(hitSeen)
							{
								if(!addNext)
								{
									AntSprite addAnt = new AntSprite();
									addAnt.initialize();
									
									board.addNode(addAnt, waiting);
									--unitsLeft;
								}
							} else
							{
								if(addNext) hitSeen = true;
							}
						}
					}
				}
			}
			else
			{
				// Runs when the hero or the board is waiting, so a stalled chain still counts
				// toward a loss.
				checkEnd();
			}
			
			if(!waiting)
			{
				hero.update();
				
				++frameCounter;
				// Wraps the counter to keep the modulo cadence from overflowing.
				if(frameCounter > 100000) frameCounter = 0;
				
				// itemCountdown drops by one every 10 frames and has no floor here.
				if(frameCounter % 10 == 0) --itemCountdown;

				// The ant at checkIndex is handled once its effect is done, according to its
				// state. States 1, 2 and 4 wait until effectPlaying clears; state 3 is handled at
				// once.
				if (board.checkIndex != -1 && board.checkIndex < board.nodes.size()
						&& ((AntSprite) board.nodes.get(board.checkIndex)).effectDone) {

					if (((AntSprite) board.nodes.get(board.checkIndex)).state == 2) {
						
						if (((AntSprite) board.nodes.get(board.checkIndex)).effectPlaying) {
						
						} else {
							
							// A state 2 ant puts the hero into waiting and removes itself.
							hero.isWaiting = true;
							board.removeNode((AntSprite) board.nodes.get(board.checkIndex));
						}

					} 
					else if (((AntSprite) board.nodes.get(board.checkIndex)).state == 4)
					{
						if (((AntSprite) board.nodes.get(board.checkIndex)).effectPlaying) {
							
						} else {
							// A state 4 ant removes a stretch of the chain. Neighbours count only
							// if they are at least 16 and under 54 pixels away, and left and right
							// fall back to checkIndex when nothing qualifies.
							int left = -1;
							int right = -1;
							// At the tail, left is taken from the front: the first qualifying ant
							// no more than 7 places behind, or otherwise the last qualifying ant
							// found. right stays -1.
							if( (board.checkIndex == (board.nodes.size() - 1)) && ( ((AntSprite) board.nodes.get(board.checkIndex)).pathIndex > 0 ) )
							{
								for(int i=0; i < (board.nodes.size()-1); i++){
									double dista = GameData.distance(((AntSprite)board.nodes.get(board.checkIndex)).x, ((AntSprite)board.nodes.get(board.checkIndex)).y, ((AntSprite)board.nodes.get(i)).x, ((AntSprite)board.nodes.get(i)).y);
									
									if(dista < 16 || dista >= 54) continue;
									else {
										left = i;
										
										if( ( board.checkIndex - left ) > 7){
											continue;
										} else break;
									}
								}
								if( left == -1 ) left = board.checkIndex;
							} else
							{
								// In the middle, right is the farthest qualifying ant up to 5
								// places ahead. With checkIndex 10 and 20 ants, indices 15 down to
								// 11 are tried. left is then the first qualifying ant from the
								// front within 7 places of right.
								if( (board.checkIndex != 0) && ( ((AntSprite) board.nodes.get(board.checkIndex)).pathIndex > 1 ) ){
									
									int size = (board.checkIndex + 5);
									if( size > board.nodes.size() - 1) size = (board.nodes.size() - 1);
									
									for(int i = size; i >= (board.checkIndex + 1); i--){
										double dista = GameData.distance(((AntSprite)board.nodes.get(board.checkIndex)).x, ((AntSprite)board.nodes.get(board.checkIndex)).y, ((AntSprite)board.nodes.get(i)).x, ((AntSprite)board.nodes.get(i)).y);
										
										if(dista < 16 || dista >= 54) continue;
										else {
											right = i;
											break;
										}	
									}
									if( right == -1 ) right = board.checkIndex;

									for(int i=0; i <= (board.checkIndex - 1); i++){
										double dista = GameData.distance(((AntSprite)board.nodes.get(board.checkIndex)).x, ((AntSprite)board.nodes.get(board.checkIndex)).y, ((AntSprite)board.nodes.get(i)).x, ((AntSprite)board.nodes.get(i)).y);
										
										if(dista < 16 || dista >= 54){
											continue;
										}
										else {
											left = i;
											
											if( ( right - left ) > 7){
												continue;
											} else break;
										}
									}
									if( left == -1 ) left = board.checkIndex;
									
								} else{
									// At the head or near the start, right is scanned from the
									// back and settles on the first qualifying index of 7 or less,
									// or on the last qualifying one found. left is 0.
									for(int i=((board.nodes.size()-1)); i > 0; i--){
										double dista = GameData.distance(((AntSprite)board.nodes.get(board.checkIndex)).x, ((AntSprite)board.nodes.get(board.checkIndex)).y, ((AntSprite)board.nodes.get(i)).x, ((AntSprite)board.nodes.get(i)).y);
										
										if(dista < 16 || dista >= 54) continue;
										else {
											right = i;
											
											if( (i) > 7){
												continue;
											} else break;
										}
									}
									if( right == -1 ) right = 0; 
									
									left = 0;
								}
							}
							
							// Clearing checkIndex first means this ant is resolved only once.
							board.checkIndex = -1;
							// mark the ants between the two matches; right stays -1 when the match was at the tail
							for(int i = left; i < right; i++){
								((AntSprite) board.nodes.get(i)).explodeDone = true;
							}
							board.removeRange(left, right);
						}	
					}
					else if (((AntSprite) board.nodes.get(board.checkIndex)).state == 3) {
						
						// A state 3 ant sets hitFinish and is removed without waiting for its
						// effect.
						hitFinish = true;
						board.removeNode((AntSprite) board.nodes.get(board.checkIndex));
						
					} else if (((AntSprite) board.nodes.get(board.checkIndex)).state == 1) {
						
						if (((AntSprite) board.nodes.get(board.checkIndex)).effectPlaying) {
							
						} else {
							
							// A state 1 ant freezes spawning and removes itself.
							frozen = true;
							board.removeNode((AntSprite) board.nodes.get(board.checkIndex));
						}
					}
				}
				
				// Each marked ant is checked for a finished group to remove or a new group of 3 or
				// more to start exploding.
				if (board.marked.size() > 0) {

					for (int i = 0; i < board.marked.size(); i++) {

						AntSprite trackBuff = (AntSprite) board.marked.get(i);

						// Ants already gone from the chain are dropped from marked.
						if (board.nodes.indexOf(trackBuff) == -1) {
							board.marked.remove(trackBuff);
						} else if (trackBuff.rolling || trackBuff.effectDone) {
							// Rebuilds the range from the counts saved on an earlier pass. For
							// index 6 with checkCount 2 and checkCountRight 1, it is 4 to 7.
							if(trackBuff.explodeDone){ 
								int left = Math.abs(board.nodes.indexOf(trackBuff)
										- checkCount);
								int right = board.nodes.indexOf(trackBuff)
										+ checkCountRight;
								
								if(right != -1 && left != -1)
								{
									board.marked.remove(trackBuff);
									board.removeRange(left, right);
								}
								// Restarts the scan because removal shifted both lists.
								i=0;
							}
						} else {
							// Counts same-group neighbours on each side of the tracked ant.
							checkCount = board.countLeft(trackBuff, false);

							checkCountRight = board.countRight(trackBuff, false);

							// A group under 3 is ignored, for example 1 + 0 + 1 = 2.
							if (checkCount + checkCountRight + 1 < 3) {
								continue;
							} else {
								
								// Only a group whose gaps, measured by distanceBetween, are 22 or
								// less starts exploding. The check uses the gap at the tracked
								// ant, the one before it, or both, depending on which side has no
								// neighbours.
								if(checkCount == 0)
								{
									double distancel = board
											.distanceBetween(((AntSprite) board.nodes.get(board.nodes
													.indexOf(trackBuff))), false);
									
									if(distancel <= 22)
									{
										// Flags every ant from the tracked one through its
										// right-hand neighbours; indices outside the chain and
										// ants already flagged are skipped.
										for(int j = board.nodes.indexOf(trackBuff); j <= board.nodes.indexOf(trackBuff)
										+ checkCountRight; j++)
										{
											if(j == -1 || j >= board.nodes.size()) continue;
											if(((AntSprite) board.nodes
													.get(j)).effectDone) continue;

											 ((AntSprite) board.nodes
													.get(j)).effectDone = true;
										}
									}
									
								} else if(checkCountRight == 0)
								{
									double distancel = board
											.distanceBetween(((AntSprite) board.nodes.get(board.nodes
													.indexOf(trackBuff) - 1)), false);
									
									if(distancel <= 22)
									{
										for(int j = Math.abs(board.nodes.indexOf(trackBuff)
												- checkCount); j <= board.nodes.indexOf(
												trackBuff); j++)
										{
											if(j == -1 || j >= board.nodes.size()) continue;
											if(((AntSprite) board.nodes
													.get(j)).effectDone) continue;

											 ((AntSprite) board.nodes
													.get(j)).effectDone = true;
										}
									}
									
								} else {
									
									double distancel = board
											.distanceBetween(((AntSprite) board.nodes.get(board.nodes
													.indexOf(trackBuff) - 1)), false);
									
									if(distancel <= 22 && board
											.distanceBetween(((AntSprite) board.nodes.get(board.nodes
													.indexOf(trackBuff))), false) <= 22)
									{
									
										for(int j = Math.abs(board.nodes.indexOf(trackBuff)
												- checkCount); j <= board.nodes.indexOf(
												trackBuff)
												+ checkCountRight; j++)
										{
											if(j == -1 || j >= board.nodes.size()) continue;
											if(((AntSprite) board.nodes
													.get(j)).effectDone) continue;

											 ((AntSprite) board.nodes
													.get(j)).effectDone = true;
										}
									
									}
								}
							}
						}
					}
				}
				
				// Drops every ant that has finished exploding.
				for (int h = 0; h < board.nodes.size(); h++) {
					AntSprite trackBuff = (AntSprite) board.nodes
							.get(h);
					if (trackBuff.explodeDone) {
						board.nodes.remove(trackBuff);
					}
				}

				if (dragged != null) {
					// move the thrown ant along the hero's aim, speeding up each frame
					double angle = rotationSpeed * hero.frame * Math.PI / -180.0;
					float cos = (float) Math.cos(angle);
					float sin = (float) Math.sin(angle);
					dragged.x += (double) (shootSpeed * cos);
					dragged.y += (double) (shootSpeed * sin);
					
					// Steps grow 15, 18, 21 pixels per frame, and so on.
					shootSpeed += 3;

					// Leaving the 320-pixel field counts as a miss: the slots still swap, so the
					// thrown ant is consumed.
					if (dragged.x + dragged.velX <= 0 || 
						dragged.x + dragged.velX >= 320  || 
						dragged.y + dragged.velY >= 320 || 
						dragged.y + dragged.velY <= 0) {
					
						hero.swapSlots();
						hero.isHidden = false;
						dragged = null;
					}

					AntSprite findDrop;
					
					// On contact with a chain ant that is neither exploding nor removed, the
					// thrown ant is inserted at that ant's index.
					if (dragged != null && (findDrop = get(board, dragged)) != null) {

						if (!((AntSprite) board.nodes
								.get(board.nodes.indexOf(findDrop))).effectDone
						&& !((AntSprite) board.nodes
								.get(board.nodes
										.indexOf(findDrop))).explodeDone) {

							board.insertNode(board.nodes.indexOf(findDrop), dragged, waiting);

							// Insertion pushes findDrop one place later; if it was in finished, a
							// plain thrown ant takes its place there.
							if ((board.finished.contains(findDrop)) && 
									(board.nodes.indexOf(findDrop) > board.nodes.indexOf(dragged)) &&
									dragged.state <= 0) {
								
								board.finished.remove(findDrop);
								board.finished.add(dragged);
							}

							int count = 0;
							
							// Only plain ants (state 0 or less) are evaluated. A group of 3 or
							// more scores through addScore.
							if(dragged.state > 0)
							{
							}
							else if(!((count = board.evaluateNode(dragged)) < 3)) addScore(count);

							dragged = null;

							hero.swapSlots();
							hero.isHidden = false;
						}
					}
				}
			}	
		}
		
		// Once no ants remain to spawn and the chain is empty, the fun pose shows. After 15 frames
		// the level is won, and the 1000 bonus is added only once because of the levelWon guard.
		if(unitsLeft <= 0 && board.nodes.size() == 0)
		{
			cleared = true;
			if(++ccount >= 15)
			{
				if(! game.levelWon) game.levelScore += 1000;
				
				game.levelWon = true;
			}
		} 
		
		// Only one key is handled per frame. Each aim key wraps hero.frame within 0..35 and
		// refreshes the slots.
		if(Core.SoundPlayer.isKeyPressed((short) 14))
		{
			if(waiting) return;
			if(hero == null) return;
			if(hero.isHidden) return;
			
			--hero.frame;
			if(hero.frame < 0) hero.frame = 35;
			hero.updateSlots();
			
			// Frames 10 to 27 aim toward smaller x. Only then does this key scroll offsetX back
			// toward 0, clamping any positive value to 0.
			if(hero.frame <= 9 || hero.frame > 27) return;

			if(offsetX < 0 && Core.GameDisplay.screenWidth < 320)
			{
				offsetX+= scrollStep;
			}
			else if(offsetX > 0 && Core.GameDisplay.screenWidth < 320)
				offsetX = 0;
			
		} else if(Core.SoundPlayer.isKeyPressed((short) 15))
		{
			if(waiting) return;
			if(hero == null) return;
			if(hero.isHidden) return;
			
			++hero.frame;
			if(hero.frame > 35) hero.frame = 0;
			hero.updateSlots();
			
			// For aims outside frames 10 to 27, the view scrolls left by scrollStep, down to -80.
			if(hero.frame <= 9 || hero.frame > 27)
			{
				if(offsetX > -80 && Core.GameDisplay.screenWidth < 320)
				{
					offsetX-= scrollStep;
					if(offsetX < -80) offsetX = -80;
				}
			}
			
		} else if(Core.SoundPlayer.isKeyPressed((short) 12))
		{
			if(waiting) return;
			if(hero == null) return;
			if(hero.isHidden) return;
			
			--hero.frame;
			if(hero.frame < 0) hero.frame = 35;
			hero.updateSlots();

			// Frames 0 to 18 aim upward, so the view scrolls offsetY back toward 0.
			if(hero.frame <= 18){
				
				if(offsetY < 0 && Core.GameDisplay.screenHeight < 320)
				{
					offsetY+= scrollStep;
				}
				else if(offsetY > 0 && Core.GameDisplay.screenHeight < 320)
					offsetY = 0;
			}
			
		} else if(Core.SoundPlayer.isKeyPressed((short) 13))
		{
			if(waiting) return;
			if(hero == null) return;
			if(hero.isHidden) return;
			
			++hero.frame;
			if(hero.frame > 35) hero.frame = 0;
			hero.updateSlots();

			// Downward aims scroll offsetY toward -60. Steps of 5 from 0 land exactly on -60.
			if(hero.frame > 18){
				
				if(offsetY > -60 && Core.GameDisplay.screenHeight < 320)
				{
					offsetY-= scrollStep;
				}
			}
		} else if(Core.SoundPlayer.isKeyPressed((short) 18))
		{
			pickUp();
		}
	}

	/**
	 * Counts frames once the last ant's pathIndex reaches the final segment. The first 15 calls
	 * set waiting, and the 16th resets the counter and marks the level lost.
	 */
	public void checkEnd()
	{
		if (board.nodes != null && board.nodes.size() > 0) {

			AntSprite ball = (AntSprite) board.nodes.get(board.nodes.size() - 1);
			
			if(ball.pathIndex + 1 >= board.segments.length)
			{
				if(pathCheck < 15)
				{
					++pathCheck;
					waiting = true;
					hero.isWaiting = false;
				} else
				{
					pathCheck = 0;
					
					game.levelLost = true;
				}
			}
		}
	}	
	
	public void render(Graphics g)
	{
		// The clip uses the camera copied in update, so render should follow an update.
		g.setClip(cameraX, cameraY, 320, 320);
		
		g.drawImage(backPlayImage, 0 + offsetX, 0 + offsetY, 20);
	
		g.drawImage(streetImage, 0 + offsetX, 0 + offsetY, 20);
		// The finish marker is centred on its table point (anchor 3 is HCENTER|VCENTER), while the
		// other images use TOP|LEFT (20).
		g.drawImage(finishImage, GameData.finishPoints[LevelScreen.currentLevel-1][0] + cameraX, GameData.finishPoints[LevelScreen.currentLevel-1][1] + cameraY, 3);
		board.draw(g);
		hero.drawFlatform(g);
		
		// waiting wins over cleared; a won level draws no bear; otherwise the bear, plus the
		// thrown ant while one is in flight.
		if(waiting)
		{
			hero.drawSad(g);
		} else if(cleared)
		{
			hero.drawFun(g);
		} else if(waiting || game.levelWon)
		{
			;
		} else
		{
			hero.drawBear(g);
			
			if(dragged != null)
			{
				hero.drawThrown(g);
				dragged.drawIdle(g);
			}
		}
		
		g.drawImage(leavesImage, offsetX, offsetY, 20);
		// Draws the same leaves flipped vertically (TRANS_MIRROR_ROT180), anchored BOTTOM|LEFT at
		// the bottom edge of the 320-pixel field.
		g.drawRegion(leavesImage, 0, 0 , leavesImage.getWidth() , leavesImage.getHeight() , 1 ,offsetX, offsetY + 320 , 36);
	}
	
	/**
	 * Frees level resources. Nulling the images and hero makes the next loadLevel reload and
	 * recreate them, while board is kept for reuse.
	 */
	public void unload()
	{
		backPlayImage = null;
		streetImage = null;
		leavesImage = null;
		finishImage = null;
		board.release();
		if(hero != null)
			hero.release();
		hero = null;
	}
	
	// first ant on the track within 16 pixels of the thrown one on both axes
	private AntSprite get(Rider rider, AntSprite particle)
	{
		// Returns the first match in chain order, or null when nothing is close or particle is
		// null.
		AntSprite finalQuery = null;
		if(particle != null)
		{
			for (int i = 0, n = rider.nodes.size(); i < n; i++) {
				AntSprite query = (AntSprite)rider.nodes.get(i);				
				double distx, disty;
				
				distx = (particle.x > query.x) ? particle.x - query.x :
						query.x - particle.x;
				disty = (particle.y > query.y) ? particle.y - query.y :
						query.y - particle.y;

				if(distx <= 16 && disty <= 16)
				{
					finalQuery = query;
					break;
				}
			}
		} 
		
		return finalQuery;
	}
}
