package com.lanvarel.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Hands each contact of the level's world to both entities, fixture A's first, always in A/B
 * order, so each can tell which side it is and read the normal as pointing from A to B.
 */
public class LevelContactListener implements ContactListener {

    public LevelContactListener(LevelScene level) {
    }

    private static PhysicsEntity entityA(Contact contact) {
        return (PhysicsEntity) contact.getFixtureA().getUserData();
    }

    private static PhysicsEntity entityB(Contact contact) {
        return (PhysicsEntity) contact.getFixtureB().getUserData();
    }

    @Override
    public void beginContact(Contact contact) {
        PhysicsEntity a = entityA(contact), b = entityB(contact);
        a.beginContact(a, b, contact);
        b.beginContact(a, b, contact);
    }

    @Override
    public void endContact(Contact contact) {
        PhysicsEntity a = entityA(contact), b = entityB(contact);
        a.endContact(a, b, contact);
        b.endContact(a, b, contact);
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        PhysicsEntity a = entityA(contact), b = entityB(contact);
        a.preSolve(a, b, contact, oldManifold);
        b.preSolve(a, b, contact, oldManifold);
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
