/*
 * Loads ShaderProgram objects and caches them by base name, so all helpers that ask for one name
 * share a single program. getShaderForBaseName reads the .vert and .frag files under
 * ShaderConfig.SHADERS_BASE_FILE_PATH, using the default vertex shader when the named one is
 * absent, and stores the result. disposeShaderProgram and onExit remove entries, so later requests
 * load the files again.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.GameAssetManager;

public class ShaderProgramFactory {

    private static ObjectMap<String, ShaderProgram> shaderMaps;
    
    private ShaderProgramFactory() {}
    
    private static String getVertexShaderForFile(String filePath) {
        try {
            FileHandle shaderFileHandler = Gdx.files.internal(filePath);
            
            // attempt to load the vertex shader file, use default vert shader if not found
            if(GameAssetManager.assetResolver.exists(filePath, false))
                return shaderFileHandler.readString();
            
            // Reached when the asset resolver reports no such file; any exception while reading
            // returns null instead.
            return Gdx.files.internal(ShaderConfig.DUNGEON_DEFAULT_VERT_SHADER).readString();
            
        }catch(Exception e){
            return null;
        }
    }
    
    private static String getFragmentShaderForFile(String filePath) {
        
        String fragShaderStr = null;
        try {
            FileHandle shaderFileHandler = Gdx.files.internal(filePath);
            // There is no default fragment shader, so a read failure prints the stack trace and
            // returns null.
            fragShaderStr = shaderFileHandler.readString();
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        return fragShaderStr;
    }
    
    public static ShaderProgram getShaderForBaseName(String baseShaderName) {
        
        if(shaderMaps == null) {
            shaderMaps = new ObjectMap<>();
        }
        
        // maps used to load shader effects only once -- so as to render all effects members in a batch for a shader effect
        ShaderProgram shaderProg = shaderMaps.get(baseShaderName);
        if(shaderProg == null) {
            String vertex = getVertexShaderForFile(ShaderConfig.SHADERS_BASE_FILE_PATH + baseShaderName + ".vert");
            String frag = getFragmentShaderForFile(ShaderConfig.SHADERS_BASE_FILE_PATH + baseShaderName + ".frag");
            
            // If either source is null, this stops with an exception that names the base name,
            // rather than building a program from partial sources.
            if(vertex == null || frag == null)
                throw new GdxRuntimeException("Vertex or Fragment Shadel text null for: " + baseShaderName);
            
            shaderProg = new ShaderProgram(vertex, frag);
            shaderMaps.put(baseShaderName, shaderProg);
        }
        return shaderProg;
    }
    
    public static void disposeShaderProgram(String baseShaderName) {
        if(shaderMaps != null)  {
            ShaderProgram shaderProg = shaderMaps.get(baseShaderName);
            if(shaderProg != null)  {
                // The entry is removed before disposal, so a later getShaderForBaseName for this
                // name loads a fresh program instead of returning the disposed one.
                shaderMaps.remove(baseShaderName);
                shaderProg.dispose();
            }
        }
    }
    
    public static void onExit() {
        if(shaderMaps != null) {
            shaderMaps.clear();
            shaderMaps = null;
        }
    }
}
