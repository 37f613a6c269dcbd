/*
 * Stand-in: the AssetManager loader for spine skeleton data that the game's loading screen names.
 * spine-libgdx 3.6 serves no such loader; this one hands the JSON to spine's SkeletonJson.
 */
package com.esotericsoftware.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/**
 * Loads a skeleton's JSON at the given scale, its attachments taken from the given atlas.
 */
public class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataParameter> {

    /**
     * The skeleton's name, its scale and the path of the atlas holding its images.
     */
    public static class SkeletonDataParameter extends AssetLoaderParameters<SkeletonData> {
        public final String name;
        public final float scale;
        public final String atlasPath;

        public SkeletonDataParameter(String name, float scale, String atlasPath) {
            this.name = name;
            this.scale = scale;
            this.atlasPath = atlasPath;
        }
    }

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public SkeletonData load(AssetManager assets, String fileName, FileHandle file, SkeletonDataParameter parameter) {
        SkeletonJson json = new SkeletonJson(assets.get(parameter.atlasPath, TextureAtlas.class));
        json.setScale(parameter.scale);
        SkeletonData data = json.readSkeletonData(file);
        data.setName(parameter.name);
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataParameter parameter) {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        dependencies.add(new AssetDescriptor<TextureAtlas>(parameter.atlasPath, TextureAtlas.class));
        return dependencies;
    }
}
