package download2;

/**
 * One host mapping that CdnHostMapper.updateMappings reads: path is a URL on the main host, md5 one on its CDN
 * host, url one on the host it is also known by. Only the hosts of the three URLs are used.
 */
public class DownloadRecord {
    public String path;
    public String md5;
    public String url;
}
