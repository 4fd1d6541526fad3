-- The table of anonymous posts. sno is the key a poster is given; a moderator sets review on the
-- server (0 under review, 1 approved, 2 disapproved); seen turns 'yes' once the tagged user has
-- loaded the post.
CREATE TABLE IF NOT EXISTS anonymous (
    sno INT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(255) NOT NULL,
    message TEXT NOT NULL,
    time VARCHAR(64) NOT NULL,
    msgfor VARCHAR(9) NULL,
    review INT NOT NULL DEFAULT 0,
    seen VARCHAR(3) NOT NULL DEFAULT 'no'
);
