/*
 * Keeps a chain of ant nodes moving along a track of path segments at a spacing of 18 units: it
 * closes gaps, finds runs of matching types and removes ants whose segment starts inside the
 * level's hole area. List index 0 is the rear of the chain, nearest the track start, and higher
 * indexes stand further along. setup builds the chain, update advances it one step per call,
 * insertNode, removeNode and removeRange change it, and draw paints it. Motion spreads through the
 * chain by the recursive pushForward, pushBackward and adjustChain, which measure gaps with
 * distanceBetween and move nodes with moveAlong. Nodes wait in finished until they settle and are
 * then scored, runs of three or more are collected in marked, and the waiting, frozen, hitFinish,
 * shooting, spawnRate and unitsLeft values of LevelScreen.board both steer these methods and are
 * changed by them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Rider { 

    /**
     * Effect started on the same segment array in setup and held at frame 4. draw paints it under
     * the hole and the nodes, and release frees it.
     */
    public ExplosionEffect path;

    /**
     * Track pieces indexed by each node's pathIndex. Each gives a start point (x, y), a direction
     * (angle, or velocityX when reverse is set) and a length (distance, or speed when reverse is
     * set).
     */
    public PhysicsBody[] segments;

    /**
     * The chain of AntSprite objects. Index 0 is the node nearest the track start, and each higher
     * index stands further along the track.
     */
    public ObjectList nodes;

    /**
     * Five hole frames, loaded once. Entry 0 is drawn as a fixed base, entries 1 to 4 cycle on top
     * of it, and the size of the current frame also bounds the area that swallows ants.
     */
    private Image[] holeImages;
   
    /**
     * Current animated hole frame. draw keeps it between 1 and 4, so entry 0 never takes part in
     * the animation.
     */
    private int frameIndex;

    /**
     * Nodes waiting to be scored. scoreSettled takes each one out as soon as it has settled.
     */
    public ObjectList finished;

    /**
     * Nodes found in runs of three or more. A node added again is moved to the end, so no node
     * appears twice.
     */
    public ObjectList marked;
    /**
     * Chain index of the special node whose effect is playing, or -1. Insertions add one and
     * removeRange subtracts the removed count so it keeps pointing at the same node, and removing
     * a special node resets it to -1.
     */
    public int checkIndex = -1;

    /**
     * Counts the update passes during a freeze that reached the tail while it was still sliding
     * back. At 5 the freeze ends and the count returns to 0.
     */
    private int idleTicks;    


    /**
     * Resets the queues and counters for a new round, loads the hole images on the first call,
     * restarts the effect on pathNodes and, when pathNodes is not null, builds a fresh chain of
     * four ants. With null pathNodes the effect is still started, but segments and nodes keep
     * their earlier values.
     */
    public final void setup(PhysicsBody[] pathNodes, int count) {
        this.finished = new ObjectList();
        this.frameIndex = 1;
        this.checkIndex = -1;
        this.idleTicks = 0;
        this.marked = new ObjectList();
        // holeImages survives release, so later rounds skip loading. A failing load ends the loop,
        // leaves the later entries null and is only reported on the console.
        if (this.holeImages == null) {
            try {
                this.holeImages = new Image[5];
                for (int i = 0; i < 5; i++) {
                    this.holeImages[i] = Image.createImage("/Hole" + i + ".png");
                }
            } catch (Exception e) {
                System.out.println("Load imgHole fail!!!!!!!!!!!");
            }
        }
        if (this.path == null) {
            this.path = new ExplosionEffect();
        }
        this.path.start(pathNodes);
        this.path.setFrame(4);
        if (pathNodes == null) {
            return;
        }
        this.segments = pathNodes;
        this.nodes = new ObjectList();
        // Each of the four ants is added at the head. The first is set on segment 0 and moves
        // forward. The head is still on segment 0 when each later ant arrives, so that ant copies
        // the head's moving state and stands 18 units behind it, and the four end up spaced 18
        // apart.
        AntSprite ant1 = new AntSprite();
        ant1.initialize();
        // Here reverse is board.waiting, which picks velocityX instead of angle as the direction
        // of the 18-unit offset.
        this.addNode(ant1, LevelScreen.board.waiting);
        for (int i = 0; i < 3; i++) {
            AntSprite ant = new AntSprite();
            ant.initialize();
            this.addNode(ant, LevelScreen.board.waiting);
        }
    }

    /**
     * Puts a node at the head of the chain, which is list index 0. Any checkIndex that is set moves up
     * one, because every index shifts.
     */
    public final void addNode(AntSprite ant, boolean reverse) {
        if (ant == null) {
            return;
        }
        // Empty chain: the ant simply takes segment 0 and starts moving forward, with onPath
        // false.
        if (this.nodes != null && this.nodes.size() <= 0) {
            ant.onPath = false;
            ant.setPathPosition(0, this.segments);
            this.nodes.insert(ant, 0);
            if (1 < this.nodes.size() && ant.antType == ((AntSprite) this.nodes.get(1)).antType) {
                if (this.distanceBetween(ant, false) > 23.0) {
                    for (int i = 1; i < this.nodes.size(); i++) {
                        ((AntSprite) this.nodes.get(i)).slidingBack = true;
                        ((AntSprite) this.nodes.get(i)).onPath = true;
                    }
                }
            }
            if (LevelScreen.board.frozen) {
                ant.slidingBack = true;
            }
            if (this.checkIndex != -1) {
                this.checkIndex++;
            }
            return;
        }
        // Non-empty chain: where the new ant goes depends on whether the current head has left
        // segment 0.
        AntSprite firstNode = (AntSprite) this.nodes.first();
        PhysicsBody segment = this.segments[firstNode.pathIndex];
        // GameData.scratchVector is a shared scratch vector, so it is reset before every use.
        Vec2 offset = GameData.scratchVector;
        offset.reset();
        // offset is an 18-unit step along the head's segment, the chain's standard spacing.
        offset.setPolar(reverse ? segment.velocityX : segment.angle, 18.0);
        // Once the head has moved past segment 0 there is room at the track start, so the new ant
        // enters there and moves forward.
        if (firstNode.pathIndex > 0) {
            ant.onPath = false;
            ant.setPathPosition(0, this.segments);
            this.nodes.insert(ant, 0);
        } else {
            // While the head is still on segment 0, the new ant copies its segment and moving
            // state and stands 18 units behind it. This can put it before the segment's start
            // point.
            ant.setPathPosition(firstNode.pathIndex, this.segments);
            ant.onPath = firstNode.onPath;
            ant.x = firstNode.x - offset.getX();
            ant.y = firstNode.y - offset.getY();
            this.nodes.insert(ant, 0);
        }
        // When the new head matches the next node in type but the gap is over 23, every other node
        // stops and slides back toward it, so the two close up and can form a run.
        if (1 < this.nodes.size() && ant.antType == ((AntSprite) this.nodes.get(1)).antType) {
            if (this.distanceBetween(ant, false) > 23.0) {
                for (int i = 1; i < this.nodes.size(); i++) {
                    ((AntSprite) this.nodes.get(i)).slidingBack = true;
                    ((AntSprite) this.nodes.get(i)).onPath = true;
                }
            }
        }
        // During a freeze the new head slides back with the rest of the chain.
        if (LevelScreen.board.frozen) {
            ant.slidingBack = true;
        }
        if (this.checkIndex != -1) {
            this.checkIndex++;
        }
    }

    /**
     * Moves ant forward along the track by distance, crossing segment ends. Each pass measures
     * what is left to the end of the ant's segment (nextX, nextY). If distance is larger, the ant
     * takes the next segment and that amount is subtracted. For example, distance 18 with 10 left
     * moves the ant onto the next segment with 8 to go, then steps 8 along that segment's
     * direction. A zero remainder stops the walk, and a negative distance only steps backward
     * within the current segment.
     */
    private void moveAlong(AntSprite ant, double distance, boolean reverse) {
        while (ant != null && distance != 0.0) {
            double available = GameData.distance(ant.x, ant.y, ant.nextX, ant.nextY);
            if (available <= 0.0) break;
            // An exact fit ends on the next segment rather than stepping by a vector.
            if (available == distance) {
                ant.setPathPosition(ant.pathIndex + 1, this.segments);
                break;
            }
            if (available > distance) {
                PhysicsBody segment = this.segments[ant.pathIndex];
                Vec2 movement = GameData.scratchVector;
                movement.reset();
                movement.setPolar(reverse ? segment.velocityX : segment.angle, distance);
                ant.x += movement.getX();
                ant.y += movement.getY();
                break;
            }
            ant.setPathPosition(ant.pathIndex + 1, this.segments);
            distance -= available;
        }
    }

    /**
     * Puts ant into the chain at index: a negative index means the head (index 0), and an index at
     * or past the end means the tail. Each path sets the sliding and match flags of the new node,
     * then removes it again at once if its segment starts inside the hole area. A middle insertion
     * also pushes the nodes ahead forward to make room, and either queues the node for scoring or
     * starts its special effect.
     */
    public final void insertNode(int index, AntSprite ant, boolean reverse) {
        if (ant == null) {
            return;
        }
        if (index < 0) {
            this.addNode(ant, reverse);
            // the new head stands at index 0, and its neighbour at 1
            index = 0;
            if (LevelScreen.board.frozen) {
                ant.slidingBack = true;
                ant.skipMatch = true;
            } else if (index + 1 < this.nodes.size()) {
                if (ant.antType == ((AntSprite) this.nodes.get(index + 1)).antType) {
                    if (this.distanceBetween(ant, false) > 23.0) {
                        for (int i = index + 1; i < this.nodes.size(); i++) {
                            ((AntSprite) this.nodes.get(i)).slidingBack = true;
                            ((AntSprite) this.nodes.get(i)).onPath = true;
                        }
                    }
                }
            }
            // an ant standing on the hole's path segment is swallowed by the hole
            if (LevelScreen.board.hitFinish && (int) this.segments[ant.pathIndex].x >= GameData.holePoints[LevelScreen.currentLevel - 1][0] - (this.holeImages[this.frameIndex].getWidth() / 2) && (int) this.segments[ant.pathIndex].x <= GameData.holePoints[LevelScreen.currentLevel - 1][0] + (this.holeImages[this.frameIndex].getWidth() / 2) && (int) this.segments[ant.pathIndex].y >= GameData.holePoints[LevelScreen.currentLevel - 1][1] - (this.holeImages[this.frameIndex].getHeight() / 2) && (int) this.segments[ant.pathIndex].y <= GameData.holePoints[LevelScreen.currentLevel - 1][1] + (this.holeImages[this.frameIndex].getHeight() / 2)) {
                // Each swallowed ant lowers spawnRate by one. Once spawnRate is 1 or less, the
                // hole closes instead by clearing hitFinish.
                if (LevelScreen.board.spawnRate > 1) {
                    --LevelScreen.board.spawnRate;
                } else {
                    LevelScreen.board.hitFinish = false;
                }
                this.removeNode(ant);
            }
            return;
        }
        // Tail insertion: the ant stands 18 units beyond the last node along that node's segment
        // and shares its segment and moving state. checkIndex needs no shift, because no existing
        // index moves.
        if (index >= this.nodes.size()) {
            if (ant != null) {
                if (this.nodes.size() <= 0) {
                    this.addNode(ant, reverse);
                } else {
                    AntSprite lastNode = (AntSprite) this.nodes.last();
                    PhysicsBody segment = this.segments[lastNode.pathIndex];
                    Vec2 offset = GameData.scratchVector;
                    offset.reset();
                    offset.setPolar(reverse ? segment.velocityX : segment.angle, 18.0);
                    ant.setPathPosition(lastNode.pathIndex, this.segments);
                    ant.onPath = lastNode.onPath;
                    ant.x = lastNode.x + offset.getX();
                    ant.y = lastNode.y + offset.getY();
                    this.nodes.add(ant);
                }
            }
            if (LevelScreen.board.frozen) {
                ant.slidingBack = true;
                ant.skipMatch = true;
            }
            // The hole area is a box the size of the current hole frame, centred on this level's
            // entry in holePoints. The test uses the start point of the ant's segment, so an ant
            // counts as in the hole once its segment begins inside that box.
            if (LevelScreen.board.hitFinish && (int) this.segments[ant.pathIndex].x >= GameData.holePoints[LevelScreen.currentLevel - 1][0] - (this.holeImages[this.frameIndex].getWidth() / 2) && (int) this.segments[ant.pathIndex].x <= GameData.holePoints[LevelScreen.currentLevel - 1][0] + (this.holeImages[this.frameIndex].getWidth() / 2) && (int) this.segments[ant.pathIndex].y >= GameData.holePoints[LevelScreen.currentLevel - 1][1] - (this.holeImages[this.frameIndex].getHeight() / 2) && (int) this.segments[ant.pathIndex].y <= GameData.holePoints[LevelScreen.currentLevel - 1][1] + (this.holeImages[this.frameIndex].getHeight() / 2)) {
                if (LevelScreen.board.spawnRate > 1) {
                    --LevelScreen.board.spawnRate;
                } else {
                    LevelScreen.board.hitFinish = false;
                }
                this.removeNode(ant);
            }
            return;
        }
        // Middle insertion: the ant takes target's exact place and segment, target moves to index
        // + 1, and adjustChain then pushes target and any touching nodes ahead of it forward by
        // 18.
        AntSprite target = (AntSprite) this.nodes.get(index);
        ant.setPathPosition(target.pathIndex, this.segments);
        ant.x = target.x;
        ant.y = target.y;
        ant.onPath = target.onPath;
        this.nodes.insert(ant, index);
        if (this.checkIndex != -1) {
            this.checkIndex++;
        }
        this.adjustChain(target, 18.0, false);
        // With the magnet on, each pass rechecks the gap after the node at index and, if it is
        // under 15, pushes the next node on by another 18. This repeats once for each node from
        // index to the end.
        if (index + 1 < this.nodes.size()) {
            if (LevelScreen.board.hero.magnetOn) {
                for (int i = index; i < this.nodes.size(); i++) {
                    if (this.distanceBetween((AntSprite) this.nodes.get(index), false) < 15.0) {
                        this.adjustChain((AntSprite) this.nodes.get(index + 1), 18.0, false);
                    }
                }
            }
        }
        // Frozen: the new node stops, slides back with the rest and stays out of matching.
        // Otherwise, a same-type predecessor more than 23 behind makes the new node and everything
        // ahead slide back to it. Failing that, a same-type successor more than 23 ahead is pulled
        // back the same way.
        if (LevelScreen.board.frozen) {
            ant.slidingBack = true;
            ant.onPath = true;
            ant.skipMatch = true;
        } else if (index - 1 >= 0 && ant.antType == ((AntSprite) this.nodes.get(index - 1)).antType && this.distanceBetween((AntSprite) this.nodes.get(index - 1), false) > 23.0) {
            for (int i = index; i < this.nodes.size(); i++) {
                ((AntSprite) this.nodes.get(i)).slidingBack = true;
                ((AntSprite) this.nodes.get(i)).onPath = true;
            }
        } else if (index + 1 < this.nodes.size()) {
            if (ant.antType == ((AntSprite) this.nodes.get(index + 1)).antType) {
                if (this.distanceBetween(ant, false) > 23.0) {
                    for (int i = index + 1; i < this.nodes.size(); i++) {
                        ((AntSprite) this.nodes.get(i)).slidingBack = true;
                        ((AntSprite) this.nodes.get(i)).onPath = true;
                    }
                }
            }
        }
        // A plain node (state 0) rolls in and is queued for match scoring. A special state plays
        // its effect instead, sets checkIndex to the index, and queues the next node.
        if (((AntSprite) this.nodes.get(index)).state == 0) {
            ((AntSprite) this.nodes.get(index)).rolling = true;
            this.finished.add(this.nodes.get(index));
        } else {
            if (((AntSprite) this.nodes.get(index)).state == 3) {
                ((AntSprite) this.nodes.get(index)).effectDone = true;
            } else {
                // State 2 uses the animation entry of state 1, and every other special state uses
                // its own entry in itemAnim.
                if (((AntSprite) this.nodes.get(index)).state == 2) {
                    ((AntSprite) this.nodes.get(index)).setEffectFrames(AntSprite.itemAnim[((AntSprite) this.nodes.get(index)).state - 1]);
                } else {
                    ((AntSprite) this.nodes.get(index)).setEffectFrames(AntSprite.itemAnim[((AntSprite) this.nodes.get(index)).state]);
                }
                AntSprite effectNode = (AntSprite) this.nodes.get(index);
                effectNode.effectPlaying = true;
            }
            // checkIndex now points at the special node, and the node after it is queued so that
            // its run is scored once it settles.
            this.checkIndex = index;
            if (index + 1 < this.nodes.size()) {
                this.finished.add(this.nodes.get(index + 1));
            }
        }
        if (LevelScreen.board.hitFinish && (int) this.segments[ant.pathIndex].x >= GameData.holePoints[LevelScreen.currentLevel - 1][0] - (this.holeImages[this.frameIndex].getWidth() / 2) && (int) this.segments[ant.pathIndex].x <= GameData.holePoints[LevelScreen.currentLevel - 1][0] + (this.holeImages[this.frameIndex].getWidth() / 2) && (int) this.segments[ant.pathIndex].y >= GameData.holePoints[LevelScreen.currentLevel - 1][1] - (this.holeImages[this.frameIndex].getHeight() / 2) && (int) this.segments[ant.pathIndex].y <= GameData.holePoints[LevelScreen.currentLevel - 1][1] + (this.holeImages[this.frameIndex].getHeight() / 2)) {
            if (LevelScreen.board.spawnRate > 1) {
                --LevelScreen.board.spawnRate;
            } else {
                LevelScreen.board.hitFinish = false;
            }
            this.removeNode(ant);
        }
    }

    /**
     * Nothing moves while the board is waiting. A node with onPath false moves forward by its
     * velX and velY per tick, and a node with slidingBack set slides back toward its predecessor.
     */
    public final void update() {
        if (!LevelScreen.board.waiting) {
            int i = 0;
            while (i < this.nodes.size()) {
                AntSprite ants2 = (AntSprite) this.nodes.get(i);
                // Moving node: it steps by its velocity. Once it has passed nextX and nextY in its
                // direction of travel, it may take the next segment. A node that is not last does
                // so only while the gap to the node ahead is over 16, and the last node always
                // does.
                if (!ants2.onPath) {
                    boolean stillMoving;
                    ants2.slidingBack = false;
                    if (!LevelScreen.board.waiting) {
                        ants2.x += ants2.velX;
                        ants2.y += ants2.velY;
                        // waitTimer counts down each tick. When it drops below 0 it restarts at 1
                        // and deathTimer is cleared.
                        if (--ants2.waitTimer < 0) {
                            ants2.waitTimer = 1;
                            ants2.deathTimer = 0;
                        }
                        // stillMoving turns false only when both axes have reached their target.
                        // An axis with zero velocity never counts as reached.
                        stillMoving = !(ants2.velX < 0.0 && ants2.x <= ants2.nextX || ants2.velX > 0.0 && ants2.x >= ants2.nextX) || !(ants2.velY < 0.0 && ants2.y <= ants2.nextY || ants2.velY > 0.0 && ants2.y >= ants2.nextY);
                    } else {
                        if (--ants2.waitTimer < 0) {
                            ants2.waitTimer = 1;
                            ants2.deathTimer = 0;
                        }
                        stillMoving = true;
                    }
                    if (!stillMoving) {
                        if (i + 1 < this.nodes.size()) {
                            if (this.distanceBetween(ants2, false) > 16.0) {
                                ants2.setPathPosition(ants2.pathIndex + 1, this.segments);
                            }
                        } else if (i == this.nodes.size() - 1) {
                            ants2.setPathPosition(ants2.pathIndex + 1, this.segments);
                        }
                    }
                    // pushBackward then lets this moving node set the stopped node ahead moving,
                    // if it has come within 16 of it.
                    this.pushBackward(i, false);
                } else if (ants2.slidingBack) {
                    // A freeze lasts while idleTicks is under 5. During it the head also slides
                    // back toward the track start. A head on segment 1 or less leaves the chain,
                    // the new head is reset to segment 0, and unitsLeft grows by one.
                    if (LevelScreen.board.frozen) {
                        if (this.idleTicks < 5) {
                            if (i - 1 >= 0) {
                                if (this.distanceBetween((AntSprite) this.nodes.get(i - 1), false) > 18.0) {
                                    ants2.setPathPositionBack(ants2.pathIndex - 1, this.segments);
                                }
                            } else if (i == 0) {
                                if (ants2.pathIndex - 1 > 0) {
                                    ants2.setPathPositionBack(ants2.pathIndex - 1, this.segments);
                                } else {
                                    this.nodes.remove(ants2);
                                    if (this.nodes.size() > 0) {
                                        ((AntSprite) this.nodes.get(0)).setPathPosition(0, this.segments);
                                    }
                                    ++LevelScreen.board.unitsLeft;
                                }
                            }
                            // Reaching the tail ends this pass early. It counts one idle tick and
                            // skips the freeze-ending step after the loop.
                            if (i == this.nodes.size() - 1) {
                                ++this.idleTicks;
                                return;
                            }
                        } else {
                            this.idleTicks = 0;
                            AntSprite first = (AntSprite) this.nodes.get(0);
                            first.onPath = false;
                            first.slidingBack = false;
                            LevelScreen.board.frozen = false;
                        }
                    } else if (i - 1 >= 0 && this.distanceBetween((AntSprite) this.nodes.get(i - 1), false) > 18.0) {
                        ants2.setPathPositionBack(ants2.pathIndex - 1, this.segments);
                    }
                    this.pushForward(i, false);
                }
                // Every node, moving, sliding or still, is tested against the hole area each tick,
                // as insertNode does.
                if (LevelScreen.board.hitFinish && (int) this.segments[ants2.pathIndex].x >= GameData.holePoints[LevelScreen.currentLevel - 1][0] - (this.holeImages[this.frameIndex].getWidth() / 2) && (int) this.segments[ants2.pathIndex].x <= GameData.holePoints[LevelScreen.currentLevel - 1][0] + (this.holeImages[this.frameIndex].getWidth() / 2) && (int) this.segments[ants2.pathIndex].y >= GameData.holePoints[LevelScreen.currentLevel - 1][1] - (this.holeImages[this.frameIndex].getHeight() / 2) && (int) this.segments[ants2.pathIndex].y <= GameData.holePoints[LevelScreen.currentLevel - 1][1] + (this.holeImages[this.frameIndex].getHeight() / 2)) {
                    if (LevelScreen.board.spawnRate > 1) {
                        --LevelScreen.board.spawnRate;
                    } else {
                        LevelScreen.board.hitFinish = false;
                    }
                    this.removeNode(ants2);
                }
                ++i;
            }
            // A pass that reaches its end while frozen has met no ant sliding back at the tail:
            // the ants the freeze pushed back have left the track or move on again, so it ends.
            if (LevelScreen.board.frozen) {
                this.idleTicks = 0;
                LevelScreen.board.frozen = false;
            }
        }
    }

    /**
     * A settled predecessor (slidingBack false) stops a node that is sliding back once the gap is
     * 18 or less. The node is then pushed to exactly 18 behind it, and the same check runs on
     * the next node.
     */
    private void pushForward(int index, boolean reverse) {
        if (index < 0 || index >= this.nodes.size()) {
            return;
        }
        if (index - 1 < 0) {
            return;
        }
        AntSprite prev = (AntSprite) this.nodes.get(index - 1);
        if (prev.slidingBack) {
            return;
        }
        AntSprite current = (AntSprite) this.nodes.get(index);
        if (!current.slidingBack) return;
        double distance = this.distanceBetween(prev, reverse);
        if (distance > 18.0) return;
        // Runs of three or more are queued in marked, at most once each. Nodes flagged skipMatch are
        // left out.
        if (this.countLeft(current, false) + this.countRight(current, false) + 1 >= 3 && !current.skipMatch) {
            if (this.marked.contains(current)) {
                this.marked.remove(current);
            }
            this.marked.add(current);
        }
        current.slidingBack = false;
        current.skipMatch = false;
        // The gap is at most 18 here, so the node moves forward by the shortfall: a gap of 12
        // moves it 6, to exactly 18.
        this.moveAlong(current, 18.0 - distance, reverse);
        this.pushForward(index + 1, reverse);
        // Scoring runs only after the recursion has settled every node ahead.
        this.scoreSettled(false);
    }

    /**
     * Spreads forward motion through the chain. When the moving node at index (onPath false) comes
     * within 16 of the stopped node after it, that node starts moving too and is nudged forward to
     * stand 18 ahead, so a gap of 16 moves it 2. The check then repeats on the next pair. Queued
     * nodes are scored with reverse set, which takes only moving nodes.
     */
    private void pushBackward(int index, boolean reverse) {
        if (index < 0 || index + 1 >= this.nodes.size()) {
            return;
        }
        AntSprite prev = (AntSprite) this.nodes.get(index);
        if (prev.onPath) {
            return;
        }
        AntSprite current = (AntSprite) this.nodes.get(index + 1);
        if (!current.onPath) return;
        double distance = this.distanceBetween(prev, reverse);
        if (distance > 16.0) return;
        current.onPath = false;
        this.moveAlong(current, 18.0 - distance, reverse);
        this.pushBackward(index + 1, reverse);
        this.scoreSettled(true);
    }

    /**
     * Scores queued nodes only after they have settled. With reverse, a node must be moving
     * (onPath false); otherwise it must be on the path and not sliding back. Each scored node leaves the
     * queue whether or not its run reached three.
     */
    private void scoreSettled(boolean reverse) {
        int i = 0;
        while (i < this.finished.size()) {
            int points;
            AntSprite target = (AntSprite) this.finished.get(i);
            // pushBackward calls this with reverse set and pushForward without it, so each scores
            // nodes in the state its own propagation leaves them in.
            if (reverse && target != null && !target.onPath) {
                points = this.evaluateNode(target);
                // evaluateNode has already recorded runs of three or more in marked. Only those
                // run lengths are added to the score.
                if (points >= 3) {
                    LevelScreen.board.addScore(points);
                }
                this.finished.remove(target);
                i = -1;
            } else if (!reverse && target != null && target.onPath && !target.slidingBack) {
                points = this.evaluateNode(target);
                if (points >= 3) {
                    LevelScreen.board.addScore(points);
                }
                this.finished.remove(target);
                i = -1;
            }
            // after a removal, -1 here starts the scan again at the front
            ++i;
        }
    }

    /**
     * Returns the track distance from first to the node after it in the chain. It is 0 for a null
     * node or the last node, positive when the next node is on a later segment and negative when
     * it is on an earlier one. On the same segment it is the straight distance, which is never
     * negative. Across segments it adds the rest of the rear node's segment, the full lengths of
     * the segments in between (distance, or speed with reverse) and the front node's distance from
     * the start of its segment. For example, 5 left on segment 2, segment 3 of length 20 and 4
     * units into segment 4 give 29.
     */
    public final double distanceBetween(AntSprite first, boolean reverse) {
        if (first == null) {
            return 0.0;
        }
        int index2 = this.nodes.indexOf(first) + 1;
        if (index2 >= this.nodes.size()) {
            return 0.0;
        }
        AntSprite second = (AntSprite) this.nodes.get(index2);
        if (first.pathIndex == second.pathIndex) {
            return GameData.distance(first.x, first.y, second.x, second.y);
        }
        if (first.pathIndex < second.pathIndex) {
            double total = GameData.distance(first.x, first.y, first.nextX, first.nextY);
            int loopIndex = first.pathIndex + 1;
            while (loopIndex < second.pathIndex) {
                total += reverse ? this.segments[loopIndex].speed : this.segments[loopIndex].distance;
                ++loopIndex;
            }
            if (loopIndex == second.pathIndex) {
                total += GameData.distance(this.segments[loopIndex].x, this.segments[loopIndex].y, second.x, second.y);
            }
            return total;
        }
        double total = GameData.distance(second.x, second.y, second.nextX, second.nextY);
        int loopIndex = first.pathIndex - 1;
        while (loopIndex > second.pathIndex) {
            total += reverse ? this.segments[loopIndex].speed : this.segments[loopIndex].distance;
            --loopIndex;
        }
        if (loopIndex == second.pathIndex) {
            total += GameData.distance(this.segments[first.pathIndex].x, this.segments[first.pathIndex].y, first.x, first.y);
        }
        return -total;
    }

    /**
     * Counts the same-type nodes in an unbroken run from ant toward index 0, not counting ant
     * itself. A neighbour ends the run if its type differs, or, unless its effect is done, if the
     * track gap from it to the node after it is over 36. A node with effectDone must still match
     * in type, but it is passed over without being counted.
     */
    public final int countLeft(AntSprite ant, boolean reverse) {
        if (ant == null) {
            return 0;
        }
        int index = this.nodes.indexOf(ant);
        int matches = 0;
        AntSprite current = ant;
        int i = index - 1;
        while (i >= 0) {
            AntSprite next = (AntSprite) this.nodes.get(i);
            if (next.antType != current.antType) {
                return matches;
            }
            if (!next.effectDone) {
                double dist = this.distanceBetween(next, false);
                if (!(dist <= 36.0)) {
                    return matches;
                }
                ++matches;
                current = next;
            }
            --i;
        }
        return matches;
    }

    /**
     * Mirrors countLeft toward the tail. Each gap is measured from the last counted node to the
     * node right after it in the list. For types A, A, A, B at 18-unit gaps, starting from the
     * first A, it returns 2.
     */
    public final int countRight(AntSprite ant, boolean reverse) {
        if (ant == null) {
            return 0;
        }
        int matches = 0;
        int index = this.nodes.indexOf(ant);
        AntSprite current = ant;
        int i = index + 1;
        while (i < this.nodes.size()) {
            AntSprite next = (AntSprite) this.nodes.get(i);
            if (next.antType != current.antType) {
                return matches;
            }
            if (!next.effectDone) {
                double dist = this.distanceBetween(current, false);
                if (!(dist <= 36.0)) {
                    return matches;
                }
                ++matches;
                current = next;
            }
            ++i;
        }
        return matches;
    }

    /**
     * Returns the length of the same-type run through ant, counting ant itself. For a node with
     * antType -1 or a special state above 0 it returns 0. Two matches to the left and one to the
     * right give 4. A run of three or more is also recorded in marked, unless the node has
     * skipMatch set.
     */
    public final int evaluateNode(AntSprite ant) {
        if (ant == null) {
            return 0;
        }
        int points = 0;
        if (ant.antType != -1 && ant.state <= 0) {
            points = this.countLeft(ant, false) + this.countRight(ant, false) + 1;
            if (points >= 3) {
                if (!ant.skipMatch) {
                    if (this.marked.contains(ant)) {
                        this.marked.remove(ant);
                    }
                    this.marked.add(ant);
                }
            }
        }
        return points;
    }

    /**
     * Removes ant from the chain and sets the rest moving or sliding to close the gap. A null ant
     * removes the tail. Removing a special node clears checkIndex. A freeze turns every remaining
     * node into a sliding node that is kept out of matching.
     */
    public final void removeNode(AntSprite ant) {
        if (ant == null) {
            ant = (AntSprite) this.nodes.last();
            this.nodes.removeAt(this.nodes.size() - 1);
            if (ant.state > 0) {
                this.checkIndex = -1;
            }
            return;
        }
        int index = this.nodes.indexOf(ant);
        int count = this.nodes.size();
        // With no units left, the head is dropped and the next node starts moving forward.
        if (index == 0 && LevelScreen.board.unitsLeft <= 0) {
            this.nodes.removeAt(0);
            if (this.nodes.size() > 0) {
                AntSprite head = (AntSprite) this.nodes.get(0);
                head.onPath = false;
            }
            if (LevelScreen.board.frozen) {
                AntSprite node;
                // count is the size before removal, so count - 1 covers each remaining node.
                for (int i = 0, max = count - 1; i < max; ++i) {
                    node = (AntSprite) this.nodes.get(i);
                    node.onPath = true;
                    node.slidingBack = true;
                    node.skipMatch = true;
                }
            }
            if (ant.state > 0) {
                this.checkIndex = -1;
            }
            return;
        }
        // Removing a special node sets shooting by whether the nodes on either side of it share a
        // type, so matching neighbours slide together.
        if (ant.state > 0) {
            this.checkIndex = -1;
            if (index - 1 >= 0 && index + 1 < this.nodes.size()) {
                AntSprite prev = (AntSprite) this.nodes.get(index - 1);
                AntSprite next = (AntSprite) this.nodes.get(index + 1);
                if (prev.antType == next.antType) {
                    LevelScreen.board.shooting = true;
                } else {
                    LevelScreen.board.shooting = false;
                }
            }
        }
        this.nodes.removeAt(index);
        // After the removal, index - 1 and index hold the nodes that stood on either side. The one
        // before the gap is marked when it has matching neighbours on both sides in a run of three
        // or more.
        if (index - 1 >= 0) {
            AntSprite leftNode = (AntSprite) this.nodes.get(index - 1);
            int left = this.countLeft(leftNode, false);
            int right = this.countRight(leftNode, false);
            if (left > 0 && right > 0) {
                if (left + right + 1 >= 3) {
                    if (this.marked.contains(leftNode)) {
                        this.marked.remove(leftNode);
                    }
                    this.marked.add(leftNode);
                }
            }
        }
        if (LevelScreen.board.frozen) {
            for (int i = 0, max = count - 1; i < max; ++i) {
                AntSprite node = (AntSprite) this.nodes.get(i);
                node.onPath = true;
                node.slidingBack = true;
                node.skipMatch = true;
            }
        } else {
            // flag every node that belongs to a run of three or more of the same type
            for (int i = 0, max = count - 1; i < max; ++i) {
                AntSprite node = (AntSprite) this.nodes.get(i);
                if (!node.skipMatch) {
                    int left = this.countLeft(node, false);
                    int right = this.countRight(node, false);
                    if (left + right + 1 >= 3) {
                        // Every node in the run, from i - left to i + right, is flagged skipMatch so
                        // later matching skips it.
                        for (int j = i - left; j <= i + right; ++j) {
                            AntSprite member = (AntSprite) this.nodes.get(j);
                            member.skipMatch = true;
                        }
                    }
                }
            }
            // Nodes from the gap onward stop. When shooting is set they also slide back to close
            // it.
            for (int i = index, max = count - 1; i < max; ++i) {
                AntSprite node = (AntSprite) this.nodes.get(i);
                node.onPath = true;
                if (LevelScreen.board.shooting) {
                    node.slidingBack = true;
                }
            }
            // No node is behind a removed head to push the rest, so the new head moves on, as
            // in the branch above.
            if (index == 0 && this.nodes.size() > 0) {
                ((AntSprite) this.nodes.get(0)).onPath = false;
            }
        }
    }

    /**
     * Removes the nodes from start to end inclusive. The loop drops end - start of them directly,
     * and the last one, which then sits at start, goes through removeNode so the gap-closing rules
     * run once. For start 2 and end 4, old indexes 2 and 3 are dropped and old index 4 goes to
     * removeNode. A range outside the chain, or with start after end, changes nothing.
     */
    public final void removeRange(int start, int end) {
        if (start <= end && start >= 0 && end >= 0 && end < this.nodes.size()) {
            int counter = end - start;
            AntSprite removed = null;
            for (int i = 0; i < counter && start < this.nodes.size(); i++) {
                removed = (AntSprite) this.nodes.get(start);
                this.nodes.removeAt(start);
            }
            if (start < this.nodes.size()) {
                AntSprite next = (AntSprite) this.nodes.get(start);
                // shooting is set by whether the nodes just outside the removed range share a
                // type. removeNode may still change it if the last removed node is special.
                if (start - 1 >= 0 && start + 1 < this.nodes.size()) {
                    AntSprite before = (AntSprite) this.nodes.get(start - 1);
                    AntSprite after = (AntSprite) this.nodes.get(start + 1);
                    if (before.antType == after.antType) {
                        LevelScreen.board.shooting = true;
                    } else {
                        LevelScreen.board.shooting = false;
                    }
                }
                removed = next;
                this.removeNode(next);
            }
            // when the chain is short, reload empty hero items with types still on the board
            if (this.nodes.size() <= 7 && LevelScreen.board.unitsLeft <= 0 && this.nodes.size() > 0) {
                // Each empty hero slot gets the type of a node picked at random from board.board's
                // chain, with a separate draw for each slot.
                int index = GameData.random.nextInt(LevelScreen.board.board.nodes.size());
                int type = ((AntSprite) LevelScreen.board.board.nodes.get(index)).antType;
                if (LevelScreen.board.hero.slotA.state <= 0) {
                    LevelScreen.board.hero.slotA.setType(type);
                }
                if (LevelScreen.board.hero.slotB.state <= 0) {
                    int idx = GameData.random.nextInt(LevelScreen.board.board.nodes.size());
                    type = ((AntSprite) LevelScreen.board.board.nodes.get(idx)).antType;
                    LevelScreen.board.hero.slotB.setType(type);
                }
                if (LevelScreen.board.hero.slotC.state <= 0) {
                    int idx = GameData.random.nextInt(LevelScreen.board.board.nodes.size());
                    type = ((AntSprite) LevelScreen.board.board.nodes.get(idx)).antType;
                    LevelScreen.board.hero.slotC.setType(type);
                }
            }
            // Any checkIndex past the removed range moves back by end - start + 1.
            if (this.checkIndex != -1 && this.checkIndex > end) {
                this.checkIndex -= counter + 1;
            }
            // When the rear of the chain was cleared and units remain, a fresh ant enters at
            // segment 0 as the new moving head.
            if (start == 0 && LevelScreen.board.unitsLeft > 0 && removed != null) {
                AntSprite newAnt = new AntSprite();
                newAnt.initialize();
                newAnt.onPath = false;
                newAnt.setPathPosition(0, this.segments);
                this.nodes.insert(newAnt, 0);
            }
            // The node now at start, either the one after the gap or the new ant, is queued so its
            // run is scored once it settles.
            if (start >= 0 && start < this.nodes.size()) {
                this.finished.add(this.nodes.get(start));
            }
        }
    }

    /**
     * Moves ant forward by distance after first moving the nodes ahead of it, front first, so each
     * gap is measured before its rear node moves. A node more than 36 ahead is out of contact and
     * stays. A node exactly 18 ahead moves the same distance. Any other moves by 18 - (dist -
     * distance), which leaves the gap at 18: with dist 10 and distance 18 the next node moves 26
     * (10 + 26 - 18 = 18), and with dist 30 it moves 6.
     */
    private void adjustChain(AntSprite ant, double distance, boolean reverse) {
        if (ant == null) {
            return;
        }
        int nextIndex = this.nodes.indexOf(ant) + 1;
        if (nextIndex >= this.nodes.size()) {
            this.moveAlong(ant, distance, reverse);
            return;
        }
        AntSprite next = (AntSprite) this.nodes.get(nextIndex);
        double dist = this.distanceBetween(ant, reverse);
        if (dist == 18.0) {
            this.adjustChain(next, distance, reverse);
            this.moveAlong(ant, distance, reverse);
            return;
        }
        if (dist > 36.0) {
            this.moveAlong(ant, distance, reverse);
            return;
        }
        this.adjustChain(next, 18.0 - (dist - distance), reverse);
        this.moveAlong(ant, distance, reverse);
    }

    /**
     * Paints the effect first. While the hole is open it then draws the hole base, the current
     * animated frame and spawnRate, all centred on the hole point shifted by the camera, and
     * advances the frame through 1 to 4 on each call. Only active nodes are drawn: rolling ones
     * with their roll animation, ones with effectDone as an explosion, and the rest normally.
     */
    public final void draw(Graphics g) {
        this.path.paint(g);
        if (LevelScreen.board.hitFinish) {
            g.drawImage(this.holeImages[0], GameData.holePoints[LevelScreen.currentLevel - 1][0] + (Board.cameraX), GameData.holePoints[LevelScreen.currentLevel - 1][1] + (Board.cameraY), 3);
            g.drawImage(this.holeImages[this.frameIndex], GameData.holePoints[LevelScreen.currentLevel - 1][0] + (Board.cameraX), GameData.holePoints[LevelScreen.currentLevel - 1][1] + (Board.cameraY), 3);
            TextUtil.drawNumber(g, LevelScreen.board.spawnRate, GameData.holePoints[LevelScreen.currentLevel - 1][0] + (Board.cameraX), GameData.holePoints[LevelScreen.currentLevel - 1][1] + (Board.cameraY), 3, false);
            if (++this.frameIndex >= this.holeImages.length) {
                this.frameIndex = 1;
            }
        }
        int count = this.nodes.size();
        int i = 0;
        while (i < count) {
            if (((AntSprite) this.nodes.get(i)).active) {
                if (((AntSprite) this.nodes.get(i)).rolling) {
                    ((AntSprite) this.nodes.get(i)).drawRoll(g);
                } else if (((AntSprite) this.nodes.get(i)).effectDone) {
                    ((AntSprite) this.nodes.get(i)).drawExplode(g);
                } else {
                    ((AntSprite) this.nodes.get(i)).draw(g);
                }
            }
            i++;
        }
    }

    /**
     * Frees the effect and empties the chain, leaving path, nodes and segments null, so setup must
     * run again before any other method. holeImages is kept for the next setup.
     */
    public final void release() {
        if (this.path != null) {
            this.path.release();
        }
        this.path = null;
        if (this.nodes != null) {
            this.nodes.clear();
        }
        this.nodes = null;
        this.segments = null;
    }
}
