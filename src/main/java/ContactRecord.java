public final class ContactRecord
{
  /**
   * A fresh record starts with ID 1; RecordManager.add replaces it with the store's next record
   * ID.
   */
  private int id = 1;
  private String name = "";
  private byte kind = 0;
  private int age = 25;
  private String location = "";
  private boolean blocked = false;
  private boolean favorite = false;

  /* Default constructor */
  public ContactRecord()
  {
    //NOP
  }

  /* Constructor */
  public ContactRecord(int id_, String name_, byte kind_,
                       int age_, String location_, boolean blocked_,
                       boolean favorite_)
  {
    // Strings are stored as given; a null name or location is kept as null.
    id = id_;    
    name = name_;
    kind = kind_;
    age = age_;
    location = location_;
    blocked = blocked_;
    favorite = favorite_;
  }

  /* Change ID */
  public final void setId(int id_)
  {
    id = id_;
  }

  /* Getters */
  public final int getId() { return id; }
  public final String getName() { return name; }
  public final byte getKind() { return kind; }
  public final int getAge() { return age; }
  public final String getLocation() { return location; }
  public final boolean isBlocked() { return blocked; }
  public final boolean isFavorite() { return favorite; }
}
