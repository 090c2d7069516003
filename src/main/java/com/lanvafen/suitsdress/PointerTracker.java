package com.lanvafen.suitsdress;

import android.view.MotionEvent;

/**
 * Keeps a current point and a previous point per slot, with the slot taken from the pointer id.
 * Ids must be below the count given to the constructor.
 */
public class PointerTracker
{
    // Moves of a pointer at least this long (in pixels) do not update its stored point
    private static final float MAX_MOVEMENT = 64.0f;

    // Store our pointers
    private final Vector2[] points;
    private final Vector2[] previousPoints;
    private final int       pointerCount;
   
    /**
     * Compute the pixel difference between two points.
     */
    private static Vector2 difference(final Vector2 a, final Vector2 b)
    {  
       if(a == null || b == null)
          throw new RuntimeException("can't do this on nulls");
      
       // The result is b minus a.
       return Vector2.subtract(b, a);
    }
   
    public PointerTracker(final int pointers)
    {
       this.pointerCount = pointers;
       this.points = new Vector2[pointers];
       this.previousPoints = new Vector2[pointers];
    }
   
    /**
     * Return the number of active input pointers.
     */
    public int activeCount()
    {
        int c = 0;
       
        // Counts filled slots, not which ones are filled. A lone pointer in slot 1 counts as 1
        // while slot 0 is empty.
        for(final Vector2 p : this.points)
            if(p != null)
               c++;
       
        return c;
    }
   
    /**
     * Compute the pixel difference between two current points.
     */
    public Vector2 pointDifference(final int a, final int b)
    {
       return difference(this.points[a], this.points[b]);
    }
   
    /**
     * Update the internal point state given this {@link android.view.MotionEvent}.
     */
    public void update(final MotionEvent event)
    {
        final int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
       
        if ((maskedAction == MotionEvent.ACTION_POINTER_UP) || (maskedAction == MotionEvent.ACTION_UP))
        {
            // The shifted value is the lifted pointer's index (0 for ACTION_UP); its slot is its id.
            final int index = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            points[index] = null;
            previousPoints[index] = null;
        }
        else
        {
           for(int i = 0;i < this.pointerCount;i++)
           {
               if(i < event.getPointerCount())
               {
                   final int pointerId = event.getPointerId(i);
                  
                   final Vector2 vector = new Vector2(event.getX(i), event.getY(i));
                   if(this.points[pointerId] == null)
                       this.points[pointerId] = vector;
                   else
                   {
                       // The previous point is saved before the current one changes. On the first
                       // move the delta becomes a copy of the new position, so that event reports
                       // zero movement.
                       if(this.previousPoints[pointerId] != null)
                           this.previousPoints[pointerId].setFrom(this.points[pointerId]);
                       else
                           this.previousPoints[pointerId] = new Vector2(vector);
                      
                       // Example: a jump from (0,0) to (70,0) has length 70, which is at least 64.
                       // The stored point stays put, so the jump is ignored.
                       if(Vector2.subtract(this.points[pointerId], vector).length() < MAX_MOVEMENT)
                           this.points[pointerId].setFrom(vector);
                   }
               }
               else if(event.findPointerIndex(i) < 0)
               {
                   // A slot is cleared only when no pointer of the event has its id.
                   this.points[i] = null;
                   this.previousPoints[i] = null;
               }
           }
       }
    }
   
    public boolean isActive(final int pointerId)
    {
       return this.points[pointerId] != null;
    }
   
    public Vector2 getMovement(final int pointerId)
    {
       if(!this.isActive(pointerId))
          return new Vector2(); // 0 movement
      
       // With no previous point yet, the movement is zero.
       final Vector2 a = this.previousPoints[pointerId] != null ? this.previousPoints[pointerId] : this.points[pointerId];
       final Vector2 b = this.points[pointerId];
      
       return Vector2.subtract(b, a);
    }
   
  
    /**
     * Compute the pixel difference between two previous pair points.
     */
    public Vector2 pairDifference(final int a, final int b)
    {
       // Without a previous pair the current pair is used, which gives a scale ratio of 1 and an
       // angle of 0.
       if(this.previousPoints[a] == null || this.previousPoints[b] == null)
          return pointDifference(a, b);
      
       return difference(this.previousPoints[a], this.previousPoints[b]);
    }
   
    public Vector2 getCurrentPoint(final int i)
    {
       // Returns the stored object itself. An empty slot gives a fresh zero vector.
       return this.points[i] != null ? this.points[i] : new Vector2();
    }
   
    public Vector2 getPreviousPoint(final int i)
    {
       return this.previousPoints[i] != null ? this.previousPoints[i] : new Vector2();
    }

}
