/*
 * Wraps a particle effect loaded from files in a scene2d actor that draws the effect each frame
 * and never takes touches. The first constructor centres the effect on screen and keeps a copy of
 * all its emitters, so changeEffect can cycle through them and changeCount can adjust the particle
 * number, while the effect runs only the selected emitter. The other constructors place the effect
 * at a given point, and updateFields scales the emitters' values after loading. The last
 * constructor loads textures through the game's texture assets.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.Config;
import com.draviria.core.assets.TextureAsset;

public class particleEmitter extends Actor {
	ParticleEffect effect;
	int emitterIndex;
	int particleCount = 0;
	/**
	 * Holds every emitter from the loaded file; only the first constructor fills it, and
	 * changeEffect and changeCount read from it.
	 */
	Array<ParticleEmitter> emitters;
	int minDelay;
	
	long lastDrawntime = 0;
	
	public particleEmitter(int particleCount,int index){
		this.particleCount = particleCount;
		emitterIndex = index;
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/particle_effects"), Gdx.files.internal("particle_effects"));
    	effect.setPosition(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2);
    	// The copy is needed because the effect's own list is cleared next, leaving only the
    	// emitter at index.
    	emitters = new Array<ParticleEmitter>(effect.getEmitters());
    	effect.getEmitters().clear();
    	effect.getEmitters().add(emitters.get(emitterIndex));
	}
	
	public particleEmitter(float sourceX, float sourceY, int particleCount,int index,int delaySec){
		this.particleCount = particleCount;
        emitterIndex = index;
        effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/particle_effects"), Gdx.files.internal("particle_effects"));
		effect.setPosition(sourceX, sourceY);
        minDelay = delaySec * 1000;
	}
	
	public particleEmitter(float sourceX, float sourceY,int particleCount,int index, int delaySec, String suffix) {
		this.particleCount = particleCount;
        emitterIndex = index;
        effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/particle_effects" + suffix), Gdx.files.internal("particle_effects"));
		effect.setPosition(sourceX, sourceY);
        minDelay = delaySec * 1000;
	}
	
	public particleEmitter(float sourceX, float sourceY,int particleCount,int index,int delaySec,String effectFile,String imageFile){
		this.particleCount = particleCount;
        emitterIndex = index;
        effect = new ParticleEffectAnimator();
        effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(imageFile));
		effect.setPosition(sourceX, sourceY);
        minDelay = delaySec * 1000;
	}
	
	public void generateNew(int x,int y,int count){
		move(x, y);
		changeCount(count);
	}
	
	public void updateFields(float scale, boolean spawnWidth, boolean emission) {
		updateFields(scale, effect.getEmitters().size, spawnWidth, emission);
	}
	
	/**
	 * Multiplies the current values of the first size emitters by scale, so repeated calls
	 * compound: scale 2 applied twice gives four times the loaded value. The one-value setHigh and
	 * setLow set min and max to the same scaled maximum, so those ranges collapse, while velocity
	 * high keeps its range. A size above the emitter count throws.
	 */
	public void updateFields(float scale, int size, boolean spawnWidth, boolean emission) {
		float value1;
		float value2;
		
		for (int i=0;i<size;i++) {
	        value1 = effect.getEmitters().get(i).getScale().getHighMax();
	        effect.getEmitters().get(i).getScale().setHigh(value1 * scale);
	        
	        value1 = effect.getEmitters().get(i).getVelocity().getHighMax();
	        value2 = effect.getEmitters().get(i).getVelocity().getHighMin();
	        effect.getEmitters().get(i).getVelocity().setHigh(value2 * scale, value1 * scale);
	        
	        value1 = effect.getEmitters().get(i).getVelocity().getLowMax();
	        effect.getEmitters().get(i).getVelocity().setLow(value1 * scale);

	        value1 = effect.getEmitters().get(i).getGravity().getLowMax();
	        effect.getEmitters().get(i).getGravity().setLow(value1 * scale);
	        
	        if (spawnWidth) {
	        	value1 = effect.getEmitters().get(i).getSpawnWidth().getHighMax();
	        	effect.getEmitters().get(i).getSpawnWidth().setHigh(value1 * scale);
	        }
	        
	        if (emission) {
	        	value1 = effect.getEmitters().get(i).getEmission().getHighMax();
		        effect.getEmitters().get(i).getEmission().setHigh(value1 * scale);
	        }
		}
	}
	
	public boolean moveFluid(int x,int y){
		effect.setPosition(x, y);
		return false;
	}
	
	public boolean move(int x,int y){
		// Flips y from top-down screen coordinates: on a screen 800 high, y 100 puts the effect at
		// 700. moveFluid uses y as given, and both methods return false.
		effect.setPosition(x, Gdx.graphics.getHeight()-y);
		return false;
	}
	
	public void changeEffect(){
		// Cycles through the stored emitters, so with 3 emitters index 2 wraps to 0. The count is
		// emission per second times life in milliseconds over 1000, so 50 and 2000 give 100
		// particles alive at once.
		emitterIndex = (emitterIndex + 1)%emitters.size;
    	ParticleEmitter emitter = emitters.get(emitterIndex);
    	particleCount = (int) (emitter.getEmission().getHighMax()*emitter.getLife().getHighMax()/1000);
    	refreshEmitter(emitter);
	}
	
	public void changeCount(int count){
		ParticleEmitter emitter = emitters.get(emitterIndex);
    	particleCount += count;
    	refreshEmitter(emitter);
	}
	
	private void refreshEmitter(ParticleEmitter emitter){
		// Clamps negative counts from changeCount to 0. When the count exceeds the emitter's
		// limit, the limit is raised to twice the count, so 120 against a limit of 100 gives 240.
		particleCount = Math.max(0, particleCount);
    	if(particleCount > emitter.getMaxParticleCount()){
    		emitter.setMaxParticleCount(2 * particleCount);
    	}
		// Sets the emission rate so that rate times life equals the count: 100 particles with a
		// 2000 ms life give 50 per second. The effect then runs only this emitter.
		emitter.getEmission().setHigh(particleCount/emitter.getLife().getHighMax() * 1000.0f);
		effect.getEmitters().clear();
        effect.getEmitters().add(emitter);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
			float deltaTime = Gdx.graphics.getDeltaTime();
			// Advances the effect by the frame time before drawing, so it animates only while the
			// actor is drawn.
			effect.draw(batch, deltaTime);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Returning null lets touches pass through this actor to whatever lies beneath it.
		return null;
	}

	private class ParticleEffectAnimator extends ParticleEffect {
		
		@Override
		protected Texture loadTexture(FileHandle file) {
			// Replaces ParticleEffect's own texture loading with TextureAsset, so the path
			// /fx\spark.png becomes fx/spark.png. The asset is marked blocking and not disposable
			// and is loaded here, before its texture is returned.
			String fileHandle = file.path();
			if(fileHandle.charAt(0) == '/') {
				//in case the path begins with a / trim that away, because it'd ruin following manipulations
				fileHandle = fileHandle.substring(1, fileHandle.length());
			}
			
			String cleansedFileHandle = fileHandle.replaceAll("\\\\", "/");
			TextureAsset asset = TextureAsset.get(cleansedFileHandle, false);
			asset.setAsBlockingAsset();
			asset.setAsInDisposableAsset();
			asset.load();
			if (Config.DEBUG) {
				Gdx.app.log(getClass().toString() , "fileHandle is: " + fileHandle);
			}
			if(Config.DEBUG) {	
				Gdx.app.log(getClass().toString() , "fileHandle cleansed: " + cleansedFileHandle);
			}
			return asset.getTexture();
		}
		
	}
}
