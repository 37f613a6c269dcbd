/*
 * Stand-in for the Spriter animation runtime that the boss (Walker) and the loading screen use;
 * no registry serves one. It keeps only what they call: entity 0's animations (names and
 * lengths) read from the .scml, time that advances and tells a listener when an animation ends,
 * and one atlas region drawn for the boss.
 */
package com.brashmonkey.spriter;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

/**
 * Loads an .scml file: the file names of its folders (without extension) and each entity's
 * animations with their lengths.
 */
public class SpriterDataLoader extends SynchronousAssetLoader<Data, SpriterDataLoader.SpriterDataParameter> {

    public static class SpriterDataParameter extends AssetLoaderParameters<Data> {
        public final float scale;

        public SpriterDataParameter(float scale) {
            this.scale = scale;
        }
    }

    public SpriterDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Data load(AssetManager assets, String fileName, FileHandle file, SpriterDataParameter parameter) {
        XmlReader.Element root = new XmlReader().parse(file);
        Data data = new Data(parameter.scale);
        for (XmlReader.Element folder : root.getChildrenByName("folder")) {
            for (XmlReader.Element image : folder.getChildrenByName("file")) {
                String name = image.getAttribute("name");
                data.files.add(name.substring(0, name.lastIndexOf('.')));
            }
        }
        for (XmlReader.Element entityElement : root.getChildrenByName("entity")) {
            Data.Entity entity = new Data.Entity();
            for (XmlReader.Element animation : entityElement.getChildrenByName("animation")) {
                entity.animations.add(new Animation(animation.getAttribute("name"),
                        animation.getFloatAttribute("length")));
            }
            data.entities.add(entity);
        }
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpriterDataParameter parameter) {
        return null;
    }
}
