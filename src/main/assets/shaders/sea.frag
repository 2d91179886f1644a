// The sea: the water texture (u_texture), its texture coordinates moved up and down by a wave
// whose phase is timedelta (0 to 2 pi, set each frame by CacheManager) and whose strength is the
// mask (u_texture2, texture unit 2).
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_texture2;
uniform float timedelta;

void main()
{
    float wave = 0.01 * sin(timedelta + v_texCoords.x * 6.2831853) * texture2D(u_texture2, v_texCoords).r;
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords + vec2(0.0, wave));
}
