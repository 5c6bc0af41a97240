/*
 * Writes uniforms to one shader and draws the vertices a subclass builds, using a single static
 * flusher. The setters return this builder cast to T, so a subclass chain keeps its own type. The
 * put methods open the shader on first use and leave it open until finishBatch closes it. The add
 * methods open and close the shader around each single uniform. render calls buildVertices and
 * then flushes through the shader, inside the frame buffer from setRegion when one is set, and end
 * disposes the shader.
 */
package com.elmeRen.reservoirIST.shape;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.elmeRen.reservoirIST.render.vertex.VertexFlusher;

public abstract class ShapeBuilder<T> {

    /**
     * Static, so builders of every subclass share this one instance and each render flushes
     * through it.
     */
    protected static final VertexFlusher flusher = new VertexFlusher();

    public interface Attribute {
        String getName();

        int getComponentCount();
    }

    protected Texture texture = null;
    protected FrameBuffer region = null;
    protected ShaderProgram renderer = null;

    /**
     * True once a put call has opened the shader and finishBatch has not yet closed it.
     */
    private boolean begun = false;

    public ShapeBuilder(ShaderProgram renderer){
        this.renderer = renderer;
    }

    @SuppressWarnings("unchecked")
    public T setTexture(Texture texture) {
        this.texture = texture;
        return (T) this;
    }

    public T setTextureRegion(FrameBuffer region) {
        // Keeps only the buffer's color texture; unlike setRegion, the buffer itself is not
        // stored.
        return setTexture(region.getColorBufferTexture());
    }

    @SuppressWarnings("unchecked")
    public T setRegion(FrameBuffer region) {
        this.region = region;
        return (T) this;
    }

    public void end() {
        // The shader is disposed here, so it must not be used for any later put or render.
        renderer.dispose();
    }

    protected void addFloat(Attribute attribute, float value) {
        // Each add call stands alone: begin and end wrap a single uniform write.
        renderer.begin();
        renderer.setUniformf(attribute.getName(), value);
        renderer.end();
    }

    protected void addVector(Attribute attribute, Vector2 vector) {
        renderer.begin();
        renderer.setUniformf(attribute.getName(), vector);
        renderer.end();
    }

    protected void addColor(Attribute attribute, Vector3 color) {
        renderer.begin();
        renderer.setUniformf(attribute.getName(), color);
        renderer.end();
    }


    @SuppressWarnings("unchecked")
    protected T putFloat(Attribute attribute, float value) {
        // Only the first put of a batch opens the shader; later puts reuse it until finishBatch
        // ends it.
        if (!begun) {
            begun = true;
            renderer.begin();
        }

        renderer.setUniformf(attribute.getName(), value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T putInt(Attribute attribute, int value) {
        if (!begun) {
            begun = true;
            renderer.begin();
        }

        renderer.setUniformi(attribute.getName(), value);
        return (T) this;

    }

    @SuppressWarnings("unchecked")
    protected T putVector(Attribute attribute, Vector2 vector) {
        if (!begun) {
            begun = true;
            renderer.begin();
        }

        renderer.setUniformf(attribute.getName(), vector);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T putColor(Attribute attribute, Vector3 color) {
        if (!begun) {
            begun = true;
            renderer.begin();
        }

        renderer.setUniformf(attribute.getName(), color);
        return (T) this;
    }



    @SuppressWarnings("unchecked")
    protected T putFloats(Attribute attribute, float[] values, int offset, int count) {
        if (!begun) {
            begun = true;
            renderer.begin();
        }

        // pick the call matching the attribute's component count
        switch (attribute.getComponentCount()) {
            case 2:
                renderer.setUniform2fv(attribute.getName(), values, offset, count);
                break;
            case 3:
                renderer.setUniform3fv(attribute.getName(), values, offset, count);
                break;
            case 4:
                renderer.setUniform4fv(attribute.getName(), values, offset, count);
                break;
            default:
                renderer.setUniform1fv(attribute.getName(), values, offset, count);
        }
        return (T) this;
    }

    protected void finishBatch() {
        // The guard means end is called only on a shader that a put call opened.
        if (begun) {
            renderer.end();
            begun = false;
        }
    }

    public final void render() {
        // With a region set, drawing goes into that frame buffer between its begin and end;
        // otherwise it goes to the current target.
        if (region != null) {
            region.begin();
            renderBody();
            region.end();
        } else {
            renderBody();
        }
    }

    private void renderBody() {
        // Vertices are built before the flush, because the flush draws what the shared flusher
        // holds.
        buildVertices();
        renderer.begin();
        flusher.flush(renderer);
        renderer.end();

    }

    /**
     * Subclasses fill the shared flusher here; it runs once on each render.
     */
    protected abstract void buildVertices();
}
