/*
 * Growable list of objects kept in insertion order in a backing array, with equals-based search
 * and shifting insert and remove. Only slots 0 to size - 1 hold elements; add and insert call grow
 * whenever the array is full, and removals null out the freed slot.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ObjectList {
   /**
    * Slots from size up to the array length are unused and hold null.
    */
   private Object[] elements;
   private int size;
   private int capacityIncrement;

   /**
    * A negative capacity throws IllegalArgumentException; capacityIncrement is always 0, so grow
    * doubles the array.
    */
   private ObjectList(int capacity,int increment) {
      super();
      if (capacity < 0) {
         throw new IllegalArgumentException("Illegal Capacity: " + capacity);
      } else {
         this.elements = new Object[capacity];
         this.capacityIncrement = 0;
      }
   }

   private ObjectList(int capacity) {
      this(170, 0);
   }

   /**
    * The backing array starts with 170 slots.
    */
   public ObjectList() {
      this(170);
   }

   private void grow(int minCapacity) {
      int oldCapacity = this.elements.length;
      Object[] o_old = this.elements;
      // Example: a full 170-slot array grows to 340; if even that is below minCapacity,
      // minCapacity is used.
      int newCapacity = this.capacityIncrement > 0?oldCapacity + this.capacityIncrement:oldCapacity << 1;
      if (newCapacity < minCapacity) {
         newCapacity = minCapacity;
      }

      this.elements = new Object[newCapacity];
      // Only the first size elements are copied.
      System.arraycopy(o_old, 0, this.elements, 0, this.size);
   }

   public final int size() {
      return this.size;
   }

   public final boolean contains(Object elem) {
      return this.find(elem,0) >= 0;
   }

   public final int indexOf(Object elem) {
      return this.find(elem,0);
   }

   /**
    * null is matched by identity and anything else by elem.equals; returns the first matching
    * position, or -1 when there is none.
    */
   private int find(Object elem,int index) {
      int i;
      if (elem == null) {
         for(i = 0; i < this.size; ++i) {
            if (this.elements[i] == null) {
               return i;
            }
         }
      } else {
         for(i = 0; i < this.size; ++i) {
            if (elem.equals(this.elements[i])) {
               return i;
            }
         }
      }

      return -1;
   }

   public final Object get(int index) {
      // The bound is size, not the array length, so unused slots past size throw too.
      if (index >= this.size) {
         throw new ArrayIndexOutOfBoundsException(index + " >= " + this.size);
      } else {
         return this.elements[index];
      }
   }

   public final Object first() {
      if (this.size == 0) {
         throw new NoSuchElementException();
      } else {
         return this.elements[0];
      }
   }

   public final Object last() {
      if (this.size == 0) {
         throw new NoSuchElementException();
      } else {
         return this.elements[this.size - 1];
      }
   }

   public final void removeAt(int index) {
      if (index >= this.size) {
         throw new ArrayIndexOutOfBoundsException(index + " >= " + this.size);
      } else if (index < 0) {
         throw new ArrayIndexOutOfBoundsException(index);
      } else {
         int j;
         // j is the number of elements after index. Example: removing index 1 from size 5 moves 3
         // elements left.
         if ((j = this.size - index - 1) > 0) {
            System.arraycopy(this.elements, index + 1, this.elements, index, j);
         }

         --this.size;
         this.elements[this.size] = null;
      }
   }

   public final void insert(Object elem,int index) {
      int newSize = this.size + 1;
      // index may equal size, which appends.
      if (index >= newSize) {
         throw new ArrayIndexOutOfBoundsException(index + " > " + this.size);
      } else {
         if (newSize > this.elements.length) {
            this.grow(newSize);
         }

         // Shifts the tail right by one to open the slot; this needs the capacity checked above.
         System.arraycopy(this.elements, index, this.elements, index + 1, this.size - index);
         this.elements[index] = elem;
         ++this.size;
      }
   }

   public final void add(Object elem) {
      int newSize;
      if ((newSize = this.size + 1) > this.elements.length) {
         this.grow(newSize);
      }

      this.elements[this.size++] = elem;
   }

   public final boolean remove(Object elem) {
      int i;
      if ((i = this.find(elem,0)) >= 0) {
         this.removeAt(i);
         return true;
      } else {
         return false;
      }
   }

   /**
    * References are cleared so they can be collected; the array keeps its current capacity.
    */
   public final void clear() {
      for(int i = 0; i < this.size; ++i) {
         this.elements[i] = null;
      }

      this.size = 0;
   }
}
