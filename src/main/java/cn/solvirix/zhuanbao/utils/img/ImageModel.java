/*
 * Image record whose public fields the ORM annotations map to database columns: URL, pixel width
 * and height, creation and modification times, local path, file size and a counter.
 */
package cn.solvirix.zhuanbao.utils.img;

import com.meltavex.mobile.x2.core.orm.ORM;

public class ImageModel {
    @ORM(mappingColumn = "image_url")
    public String url;
    @ORM(mappingColumn = "image_width")
    public int width;
    @ORM(mappingColumn = "image_height")
    public int height;
    @ORM(mappingColumn = "image_create_time")
    public long createTime;
    @ORM(mappingColumn = "image_modified_time")
    public long modifiedTime;
    @ORM(mappingColumn = "image_path")
    public String path;
    @ORM(mappingColumn = "image_filesize")
    public int fileSize;
    @ORM(mappingColumn = "image_counter")
    public int counter;
}
