// The sea: SpriteCache's vertices (a_position, a_color, a_texCoord0) under its combined
// projection and transform matrix (u_projTrans, which SpriteCache sets on a custom shader).
attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;
varying vec4 v_color;
varying vec2 v_texCoords;

void main()
{
    v_color = a_color;
    v_texCoords = a_texCoord0;
    gl_Position = u_projTrans * a_position;
}
