package com.lanvafen.suitsdress;

/**
 * A mutable 2D float vector. add, set and setFrom change this object and return it, so anything
 * sharing the instance sees the change.
 */
public class Vector2 
{

    private float posX;
    private float posY;
   
    public Vector2()
    {
       // zero vector
    }
   
    public Vector2(final float posX, final float posY)
    {
        this.posX = posX;
        this.posY = posY;
    }
   
    public Vector2(Vector2 other)
    {
       this.posX = other.posX;
       this.posY = other.posY;
    }
   
    /**
     * Subtract vector 'b' from a to form a new vector
     */
    public static Vector2 subtract(final Vector2 a, final Vector2 b)
    {
       return new Vector2(a.posX - b.posX, a.posY - b.posY);
    }
   
    public float getPosX()
    {
        return this.posX;
    }
   
    public float getPosY()
    {
        return this.posY;
    }
   
    public Vector2 add(final Vector2 o)
    {
       this.posX += o.getPosX();
       this.posY += o.getPosY();
       return this;
    }
   
    public Vector2 set(final float x, final float y)
    {
       this.posX = x;
       this.posY = y;
       return this;
    }
   
    public Vector2 setFrom(final Vector2 o)
    {
       this.posX = o.getPosX();
       this.posY = o.getPosY();
       return this;
    }
   
    @Override
    public String toString()
    {
        // Uses the default locale, so the decimal separator can be a comma.
        return String.format("(%.4f, %.4f)", this.posX, this.posY);
    }
   
    /**
     * Compute the angle between two vectors
     */
    public static float angleBetween(final Vector2 a, final Vector2 b)
    {
       final Vector2 na = normalize(a);
       final Vector2 nb = normalize(b);
      
       // Returns radians without wrapping, so the range is -2π to 2π. Example: a=(1,0), b=(0,1)
       // gives π/2. Angles of 179° and -179° give -358° rather than 2°.
       return (float) (Math.atan2(nb.posY, nb.posX) - Math.atan2(na.posY, na.posX));
    }
   
    /**
     * In order to normalize a vector, all components are divided by the vector's length.
     * Therefore, if we are given a zero length vector then we simply return a new zero length vector.
     */
    public static Vector2 normalize(final Vector2 a)
    {
       final float length = a.length();
       return length == 0 ? new Vector2() : new Vector2(a.posX / length, a.posY / length);
    }
   
    /**
     * Return the length of this vector
     */
    public float length()
    {
       return (float) Math.sqrt((this.posX*this.posX) + (this.posY*this.posY));
    }

}
