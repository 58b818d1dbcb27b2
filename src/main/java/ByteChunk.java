/**
 * Holds a packet's bytes and its type code.
 */
final class ByteChunk {
  public byte[] data;
  public int code;

  public ByteChunk(byte[] refData, int refCode) {
    data = refData;
    code = refCode;
  }
}
