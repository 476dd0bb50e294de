package unnamed;

import com.google.android.gms.common.internal.Preconditions;

/** Immutable set of persisted values; the with* methods return modified copies. */
public final class SessionData {
  public final long offset;
  public final String key;
  public final long sequence;
  public final long position;
  public final long limit;
  public final long flags;
  public final String name;
  public final Boolean enabled;
  public final Long startId;
  public final Long endId;
  public final Long parentId;

  public SessionData(
      String name,
      String key,
      long offset,
      long limit,
      long flags,
      long position,
      long sequence,
      Long startId,
      Long endId,
      Long parentId,
      Boolean enabled) {
    // Name and key must be non-empty, and offset, limit, flags and sequence must be non-negative.
    // Position is not range-checked.
    Preconditions.checkNotEmpty(name);
    Preconditions.checkNotEmpty(key);
    Preconditions.checkArgument(offset >= 0);
    Preconditions.checkArgument(limit >= 0);
    Preconditions.checkArgument(flags >= 0);
    Preconditions.checkArgument(sequence >= 0);

    this.name = name;
    this.key = key;
    this.offset = offset;
    this.limit = limit;
    this.flags = flags;
    this.position = position;
    this.sequence = sequence;
    this.startId = startId;
    this.endId = endId;
    this.parentId = parentId;
    this.enabled = enabled;
  }

  public SessionData(
      String name,
      String key,
      long offset,
      long limit,
      long flags,
      long position,
      Long startId,
      Long endId,
      Long parentId,
      Boolean enabled) {
    this(name, key, offset, limit, flags, position, 0, startId, endId, parentId, enabled);
  }

  /** Creates a copy of this SessionData with a different position. */
  public final SessionData withPosition(long position) {
    // Each copy goes through the main constructor, so the same checks apply again.
    return new SessionData(
        name, key, offset, limit, flags, position, sequence, startId, endId, parentId, enabled);
  }

  /** Creates a copy of this SessionData with a different sequence and start id. */
  public final SessionData withSequence(long sequence, long startId) {
    // startId is boxed here, so a copy made this way never has a null startId.
    return new SessionData(
        name,
        key,
        offset,
        limit,
        flags,
        position,
        sequence,
        startId,
        endId,
        parentId,
        enabled);
  }

  /** Creates a copy of this SessionData with optional values set. */
  public final SessionData withOptional(Long endId, Long parentId, Boolean enabled) {
    Boolean localEnabled = enabled;
    // Only keep 'enabled' when it's not 'FALSE'
    if (localEnabled != null && !localEnabled) {
      localEnabled = null;
    }
    return new SessionData(
        name, key, offset, limit, flags, position, sequence, startId, endId, parentId, localEnabled);
  }
}
