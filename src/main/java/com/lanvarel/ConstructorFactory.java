package com.lanvarel;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * Makes new objects of the class given as the first parameter, through its no-argument
 * constructor.
 */
public class ConstructorFactory<T> extends Factory<T> {

    @Override
    protected T create(Object[] params) {
        try {
            return (T) ClassReflection.newInstance((Class<T>) params[0]);
        } catch (ReflectionException e) {
            throw new GdxRuntimeException(e);
        }
    }
}
