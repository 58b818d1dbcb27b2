/**
 * Holds a buffer and the count of valid bytes in it, which may be fewer than data.length.
 */
final class ByteChunk {
  public byte[] data;
  public int length;

  public ByteChunk(byte[] refData, int refLength) {
    data = refData;
    length = refLength;
  }
}
