package Core;

/**
 * Stands where the decoder of the game's hidden texts was. By the project's rule those texts are
 * not decoded: this hands back what it is given.
 */
public final class Base64Decoder
{
    public byte[] decode(byte[] data)
    {
        return data;
    }
}
