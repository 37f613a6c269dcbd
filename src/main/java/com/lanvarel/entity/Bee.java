/*
 * Flying enemy that trails the player horizontally and drops eggs at random intervals. Once it is
 * linked to a spawner, it dives left after passing the spawner's x. Each update first checks the
 * dive switch, then runs the chase, stop and retreat states, which share stateTimer, then the egg
 * timer, and finally updates facing and animation. Stomps, bumps and the four listed destroy
 * reasons end in a knock-up with collisions off and gravity on, and removal notifies the owning
 * spawner if one was set.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.physics.box2d.Filter;
import com.game.core.GameEvent;

public class Bee extends Enemy
{
	/**
	 * Set when the bee is to the right of the player and passed to the animator as the horizontal
	 * flip flag; equal x leaves it unchanged.
	 */
	boolean facingRight;

	/**
	 * attackInterval is the current randomly chosen wait between eggs in seconds, drawn from
	 * [minAttackTime, maxAttackTime]; attackTimer counts toward it.
	 */
	private float attackInterval,attackTimer,minAttackTime,maxAttackTime;
	private boolean hasStopped = false;
    /**
     * Shared by the stop wait and the retreat duration: both end after 2 seconds and reset it to
     * 0.
     */
    private float stateTimer = 0;
    private boolean isRetreating = false;
	private SpineActor animator;
	private LakituSpawner spawner;
	
	/**
	 * Once set, update skips chasing and egg drops; only loadProperties clears it.
	 */
	private boolean isDiving = false;
	/**
	 * Plays the attack animation once, queues the looping fly animation after it, and adds a
	 * SpinnyEgg at the bee's z index.
	 */
	private void dropEgg()
	{
		level.playSound(GameEvent.ProjectileSpawn);
		animator.getAnimationState().setAnimation(0, "attack",false);
		animator.getAnimationState().addAnimation(0, "fly",true, 0);
	    MapObject eggObject = level.popupFactory.obtain();
	    MapProperties p = eggObject.getProperties();
	    // Offsets by half a meter so a one-meter egg is centered on the bee's center.
	    p.put("x", bounds.x+bounds.width/2-level.pixelsPerMeter/2);
	    p.put("y", bounds.y+bounds.height/2-level.pixelsPerMeter/2);
		// Launch speed sqrt(2*g*h), which rises h = 2 meters against g = 25 meters/s², both in
		// pixels; at 64 pixels per meter this is sqrt(2*128*1600) = 640.
		p.put("fVelocityY",(float)Math.sqrt(2f*(2f*level.pixelsPerMeter)*(25f*level.pixelsPerMeter)));
		p.put("fVelocityX", 0f);
		getParent().addActorAt(getZIndex(), EntityType.SpinnyEgg.create(eggObject, level));
	}
	@Override
	protected void createBody()
	{
		// onDestroy later calls setGravityScale(1) on this body so that the dead bee falls.
		body = BodyFactory.createBody(this,
	            BodyDef.BodyType.DynamicBody, 0f, 0f, bounds.x, bounds.y, bounds.width, bounds.height, false, 0f, false,
	            (short)2052, (short)1032);
	}
	@Override
	protected void update(float dt)
	{	
	    super.update(dt);
	    if(!isActivated()){return;}
	    // body positions are in meters, 64 pixels each
	    Vector2 pos = body.getPosition().scl(64f);
	    if(!isDiving)
	    {
	    	// Only a bee given an owner through setOwner dives: once its left edge reaches the
	    	// spawner's x, it moves left at 300 px/s and stops chasing for good.
	    	if(spawner != null && bounds.x >= spawner.bounds.x)
	    	{
	    		isDiving = true;
	    		// 0.015625 is 1/64 and turns pixel speeds into meters per second: 300 px/s becomes
	    		// 4.6875 m/s.
	    		body.setLinearVelocity(-300*0.015625f,0);
	    		return;
	    	}
	    	Vector2 marioPos = level.marioPlayer.body.getPosition().scl(64f);
	        // Only marioVel.x is read below, and it is overwritten to force a branch: 0 makes the
	        // bee stop or retreat, 1 makes it chase.
	        Vector2 marioVel = level.marioPlayer.body.getLinearVelocity();

	        // While retreating, the velocity set when the retreat began is kept; after 2 seconds
	        // the bee goes back to deciding.
	        if (isRetreating)
	        {
	            stateTimer += dt;
	            if (stateTimer >= 2)
	            {
	                stateTimer = 0;
	                isRetreating = false;
	            }
	        }
	        else
	        {
	        	//check to see if he needs to wait until the player gets closer
	            if (pos.x > marioPos.x + 5* level.pixelsPerMeter)
	            {
	                // More than 5 meters ahead of the player: stateTimer is already at 2, so the
	                // stop branch below starts a retreat in this same update, since 2 plus dt
	                // passes the threshold.
	                marioVel.x = 0;
	                hasStopped = true;
	                stateTimer = 2;
	            }
	            //if he's at a far enough range then let's get close enough
	            else if (pos.x < marioPos.x - 3 * level.pixelsPerMeter)
	            {
	            	marioVel.x = 1;
	            }
	            //check if the bee is "attacking"
	            if (marioVel.x > 0)
	            {
	                if (pos.x < marioPos.x - 2 * level.pixelsPerMeter)
	                {
	                    body.setLinearVelocity(600 * 0.015625f, 0);
	                }
	                else if (pos.x < marioPos.x + 4 * level.pixelsPerMeter)
	                {
	                    body.setLinearVelocity(360 * 0.015625f, 0);
	                    
	                   
	                }
	                else
	                {
	                    body.setLinearVelocity(marioVel.x, 0);
	                }
	            }
	            // detects if he's stopped and needs to retreat
	            else
	            {
	                // The first tick with the player still or moving left halts the bee; once
	                // hasStopped is set, later ticks count 2 seconds and then start a 90 px/s
	                // retreat to the left.
	                if (!hasStopped)
	                {
	                	hasStopped = true;
	                    body.setLinearVelocity(0,0);
	                    
	                }
	                else
	                {
	                    stateTimer += dt;
	                    if (stateTimer >= 2)
	                    {
	                        body.setLinearVelocity(-90 * 0.015625f, 0);
	                        isRetreating = true;
	                        stateTimer = 0;
	                    }
	                }
	            }
	        }
	    	
	        // Eggs drop only while the bee is not diving; each drop picks a fresh interval, 3 to 5
	        // seconds with the defaults.
	        attackTimer+=dt;
	        if(attackTimer>=attackInterval)
	        {
	        	attackTimer = 0;
	        	attackInterval = MathUtils.random(minAttackTime,maxAttackTime);
	        	dropEgg();
	        }
	    }
	    // Facing compares body x in meters; a tie keeps the previous facing.
	    Vector2 from = body.getPosition();
	    Vector2 to = level.marioPlayer.body.getPosition();
	    if(from.x > to.x)
	    {
	    	facingRight = true;
	    }
	    else if(from.x < to.x)
	    {
	    	facingRight = false;
	    }
	    animator.update(dt);
	}
	
	/**
	 * Links the bee to a spawner, which enables the dive check in update and the notification in
	 * markRemoved.
	 */
	public void setOwner(LakituSpawner owner)
	{
		this.spawner = owner;
	}
	
	@Override
    protected void onBump(PhysicsEntity other)
    {
		super.onBump(other);
		// Any bump destroys the bee as if it were shot, which onDestroy handles as a death.
		destroy(DestroyReason.BulletCollide);
    }
	@Override
	protected void onDestroy(DestroyReason reason)
	{
		// Only these four reasons play the death sequence; any other reason leaves the body and
		// animation untouched.
		if(reason == DestroyReason.StarMan||reason == DestroyReason.BulletCollide||reason == DestroyReason.ShellCross||reason == DestroyReason.JumpOnHead)
        {
            animator.getAnimationState().setAnimation(0,"dead",false);
            // The score popup appears at the body position in pixels; when the bee and player
            // share an x, the signum below is 0 and the knock is straight up.
            level.showScore(getParent(), 200, body.getPosition().scl(64f));
            
            // Knock the bee up and away from the player.
            body.setLinearVelocity(375 * 0.015625f * Math.signum(body.getPosition().x - level.marioPlayer.body.getPosition().x), 500 * 0.015625f);

            // Clearing maskBits makes the fixture collide with nothing, so with gravity on the bee
            // falls through the level; setFilterData applies the changed filter.
            Filter filter = body.getFixtureList().get(0).getFilterData();
            filter.maskBits = 0;
            body.setGravityScale(1f);
            body.getFixtureList().get(0).setFilterData(filter);
        }
	}
	@Override
	protected void loadProperties(MapObject object,LevelScene level)
	{
		super.loadProperties(object, level);
		MapProperties p = object.getProperties();
		// The egg interval bounds come from fminTime and fmaxTime, defaulting to 3 and 5 seconds.
		minAttackTime = p.get("fminTime",3f,float.class);
		maxAttackTime = p.get("fmaxTime",5f,float.class);
		// The bee is a 0.8-meter square centered on the map point, 51.2 pixels at 64 pixels per
		// meter.
		bounds.width = bounds.height =  level.pixelsPerMeter*.8f;
		bounds.x = p.get("x",0f,float.class)-bounds.width/2;
		bounds.y = p.get("y",0f,float.class)-bounds.height/2;
		syncBounds();
		
		attackTimer = 0;
		attackInterval = MathUtils.random(minAttackTime,maxAttackTime);		
		isDiving = false;
		animator = new SpineActor();
		animator.load(level.assets.get("data/graphics/spriter/bee.json", SkeletonData.class));
		// 0.2-second crossfades both ways smooth the switch between the fly loop and the one-shot
		// attack played in dropEgg.
		animator.getStateData().setMix("fly", "attack", 0.2f);
        animator.getStateData().setMix("attack", "fly", 0.2f);
        animator.getAnimationState().setAnimation(0,"fly",true);
	}
	
	@Override
	public void draw(Batch b,float a)
	{
		super.draw(b,a);
		// The skeleton is drawn at the bounds center, flipped by facingRight.
		animator.draw(b, bounds.x+bounds.width/2, bounds.y+bounds.height/2,facingRight,false);
	}
	
	@Override
	protected void onStomp()
	{
		//jump off the bee
		level.marioPlayer.bounceUp();
		level.marioPlayer.onStompEnemy();
		// Horizontal motion is zeroed so the bee does not keep drifting after the stomp.
		Vector2 velocity = body.getLinearVelocity();
		velocity.x = 0;
        body.setLinearVelocity(velocity);
        //destroy the bee
        destroy(GameObject.DestroyReason.JumpOnHead);
	}
	
	@Override
	protected void markRemoved()
	{
		// The spawner is notified only if setOwner was called.
		if(spawner != null)
		{
			spawner.allowSpawn();
		}
		super.markRemoved();
	}
}
