/*
 * Adds nothing to BaseRepository; it only gives thumbnail storage its own type.
 */
package unnamed;

public interface ThumbnailRepository extends BaseRepository {
}
